/*
 * Holds one mix project: its id and folder, tempo, gain, prompt text, chord file path, view
 * settings and an ordered list of tracks. It is built in one of three ways: parsed from saved
 * project JSON plus optional view-settings JSON, from a finished download task whose files are
 * moved into the project folder, or from picked media items. toJson and viewConfigJson write the
 * two JSON forms that the parsing constructor reads back. chordPath is not written; it is derived
 * again from whether the chord file exists. Each constructor sets a track's tempoOffset to its
 * index in tracks at the moment the track is appended.
 */
package app.project;

import android.content.Context;

import app.mix.MixItemData;
import app.mix.MixProgramRef;
import app.mix.Track;
import app.music.task.AppStateHolder;
import app.music.task.TaskRepositoryHolder;
import app.preset.PresetKey;
import app.preset.SoundFontStore;
import app.preset.ui.ProjectDialogHandler;
import app.stem.model.MediaItem;
import app.stem.model.StemMediaItem;
import c.FileTaskMapper;
import store.ChapterStore;
import model.DownloadSegment;
import model.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.io.FilesKt;
import kotlin.ResultKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v4.DensityUtils;
import v4.ListUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;

public final class MixProject {
    /**
     * Absolute path of the project's chord file, or the empty string when there is none; only the
     * JSON and download constructors can fill it.
     */
    public String chordPath;
    public float dbGain;
    public final File folder;
    public final String id;
    public int initTempo;
    public String promptText;
    public final ProjectDialogHandler scale;
    public int tempo;
    /**
     * toJson writes tracks in this order, and each track's tempoOffset holds its index in this
     * list.
     */
    public final ArrayList tracks;
    public final int version;

    public MixProject(String projectJson, String viewSettingsJson) throws JSONException {
        ProjectDialogHandler projectDialogHandler;
        this.tracks = new ArrayList();
        JSONObject json = new JSONObject(projectJson);
        // getString, getInt and getDouble throw JSONException when the key is missing, so id,
        // tempo, initTempo, version and dbGain are required, while promptText and tracks are
        // optional.
        String string = json.getString("id");
        this.id = string;
        // The folder is derived from the id, so the id has to be read before the tracks, which are
        // parsed against this folder.
        this.folder = AppStateHolder.state.getProjectDir(string);
        this.tempo = json.getInt("tempo");
        this.initTempo = json.getInt("initTempo");
        File chordFile = ProjectRepository.getChordFile(string);
        String absolutePath = "";
        if (chordFile.exists()) {
            absolutePath = chordFile.getAbsolutePath();
            DensityUtils.checkNotNull(absolutePath);
        }
        this.chordPath = absolutePath;
        this.version = json.getInt("version");
        this.dbGain = (float) json.getDouble("dbGain");
        this.promptText = json.optString("promptText", "");
        JSONArray tracksArray = json.optJSONArray("tracks");
        if (tracksArray != null) {
            int length = tracksArray.length();
            for (int i = 0; i < length; i++) {
                // Each track is parsed in its own try, so a track that throws is skipped and
                // loading goes on. Because tempoOffset is taken from the current size, the kept
                // tracks are numbered without gaps: if the second of three fails, the third gets
                // 1.
                try {
                    Context context = AppStateHolder.state.getContext();
                    JSONObject trackJson = tracksArray.getJSONObject(i);
                    Track track = new Track(context, this.folder, trackJson);
                    track.tempoOffset = this.tracks.size();
                    this.tracks.add(track);
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
            }
        }
        // A null or empty string gives default view settings. Otherwise chordViewType may be
        // absent (default "10"), but scale, its type, and its timeSignature with topValue and
        // bottomValue are required; a missing one throws JSONException out of the constructor.
        if (viewSettingsJson == null || viewSettingsJson.length() == 0) {
            projectDialogHandler = new ProjectDialogHandler();
        } else {
            ProjectDialogHandler handler = new ProjectDialogHandler(0);
            JSONObject settings = new JSONObject(viewSettingsJson);
            handler.state = settings.optString("chordViewType", "10");
            JSONObject scaleJson = settings.getJSONObject("scale");
            JSONObject timeSignatureJson = scaleJson.getJSONObject("timeSignature");
            String scaleType = scaleJson.getString("type");
            DensityUtils.checkNotNullExpressionValue(scaleType, "getString(...)");
            TimeSignature timeSignature = new TimeSignature(timeSignatureJson.getInt("topValue"), timeSignatureJson.getInt("bottomValue"));
            TypeSetting scaleInfo = new TypeSetting();
            scaleInfo.type = scaleType;
            scaleInfo.timeSignature = timeSignature;
            handler.owner = scaleInfo;
            projectDialogHandler = handler;
        }
        this.scale = projectDialogHandler;
    }

    public final String toJson() {
        String tracksJson;
        ArrayList trackList = this.tracks;
        // The empty case is handled on its own because the loop leaves a trailing comma that
        // deleteCharAt removes; with no tracks that call would remove the opening bracket instead.
        // With two tracks A and B the text goes from "[A,B," to "[A,B" to "[A,B]".
        if (trackList.isEmpty()) {
            tracksJson = "[]";
        } else {
            StringBuilder sb = new StringBuilder("[");
            Iterator it = trackList.iterator();
            while (it.hasNext()) {
                sb.append(((Track) it.next()).toJson(this.folder));
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append("]");
            tracksJson = sb.toString();
            DensityUtils.checkNotNull(tracksJson);
        }
        int tempoValue = this.tempo;
        int initTempoValue = this.initTempo;
        float gain = this.dbGain;
        String prompt = this.promptText;
        StringBuilder json = new StringBuilder("{\"id\":\"");
        json.append(this.id);
        json.append("\", \"tempo\":");
        json.append(tempoValue);
        json.append(", \"initTempo\":");
        json.append(initTempoValue);
        json.append(", \"version\":");
        json.append(this.version);
        json.append(", \"dbGain\":");
        json.append(gain);
        json.append(", \"promptText\":");
        // Only promptText goes through JSONObject.quote, which adds the quotes and escapes it; the
        // numbers are written as Java prints them.
        json.append(JSONObject.quote(prompt));
        json.append(", \"tracks\":");
        json.append(tracksJson);
        json.append("}");
        return json.toString();
    }

    /**
     * Starts a project from a completed download. All numeric settings are zero and view settings
     * are the defaults. Each downloaded file is then moved into the project, and every file except
     * the chord file becomes one single-segment track.
     */
    public MixProject(ProjectItem projectItem, DownloadTask downloadTask) {
        DensityUtils.checkNotNullParameter(downloadTask, "onlineTask");
        this.tracks = new ArrayList();
        this.id = projectItem.id;
        this.folder = AppStateHolder.state.getProjectDir(this.id);
        this.tempo = 0;
        this.initTempo = 0;
        this.version = 0;
        this.dbGain = 0.0f;
        this.promptText = "";
        this.chordPath = "";
        this.scale = new ProjectDialogHandler();
        List stemOrder = DensityUtils.listOf("vocals", "drums", "bass", "guitar", "piano", "other");
        ArrayList fileTasks = downloadTask.segments;
        DensityUtils.checkNotNullExpressionValue(fileTasks, "getFileTasks(...)");
        // Segments are sorted with a FileTaskMapper built from the stem names above before any
        // track is made, so track order follows that sort rather than download order.
        Iterator it = ((List) ListUtils.sortedWith((Iterable) ListUtils.asIterable(fileTasks), new FileTaskMapper(stemOrder))).iterator();
        int duration = 0;
        while (it.hasNext()) {
            String absolutePath;
            DownloadSegment downloadSegment = (DownloadSegment) it.next();
            // The chord segment sets chordPath and produces no track; its localPath is rewritten
            // to the new location in both branches.
            if (DensityUtils.areEqual("chord", downloadSegment.id)) {
                File file = new File(downloadSegment.localPath);
                File chordFile = ProjectRepository.getChordFile(this.id);
                // The file is moved only when it exists and its length differs from the
                // destination's. Equal lengths are taken as already moved, and the source is left
                // alone. A missing source still yields the destination path.
                if (file.exists() && file.length() != chordFile.length()) {
                    FilesKt.copyTo(file, chordFile, true, 8192);
                    absolutePath = chordFile.getAbsolutePath();
                    file.delete();
                } else {
                    absolutePath = chordFile.getAbsolutePath();
                }
                this.chordPath = absolutePath;
                downloadSegment.localPath = absolutePath;
                continue;
            }
            File sourceFile = new File(downloadSegment.localPath);
            // Stems are placed in the project's Medias folder under their own file names, so each
            // segment needs a distinct file name.
            File mediaFile = new File(this.folder, "Medias/" + sourceFile.getName());
            if (sourceFile.exists() && sourceFile.length() != mediaFile.length()) {
                FilesKt.copyTo(sourceFile, mediaFile, true, 8192);
                absolutePath = mediaFile.getAbsolutePath();
                sourceFile.delete();
            } else {
                absolutePath = mediaFile.getAbsolutePath();
            }
            downloadSegment.localPath = absolutePath;
            // All stems share the duration of the first one
            if (duration == 0) {
                duration = (int) DensityUtils.getAudioDuration(absolutePath);
            }
            // The track type comes from the segment, and the title is the label the task
            // repository returns for that type's trackId.
            Track track = new Track(UUID.randomUUID().toString(), new MixProgramRef(StemMediaItem.getType(downloadSegment), 0, null));
            track.setTitle(TaskRepositoryHolder.repository.getDataSource().getLabel(track.type.trackId).label);
            MixItemData mixItemData = new MixItemData();
            mixItemData.setSourcePath(absolutePath);
            mixItemData.startPosition = 0;
            MixGroupView mixGroupView = mixItemData.group;
            // The screen position is recomputed only when the item already belongs to a group
            // view. The start pixel is the group's point plus the scaled start converted to
            // pixels, and tickDelta is its offset from startPixel.
            if (mixGroupView != null) {
                int pointX = mixGroupView.getPointX();
                mixItemData.startX = mixItemData.group.timeToPixels(mixItemData.getScaledStart()) + pointX;
                mixItemData.tickDelta = mixItemData.startX - mixItemData.startPixel;
            }
            // The segment covers the whole file: it starts at 0, and its duration and
            // totalDuration hold the same value.
            mixItemData.setRangeStart(0);
            mixItemData.setDuration(duration);
            mixItemData.totalDuration = duration;
            track.addSegment(mixItemData);
            track.tempoOffset = this.tracks.size();
            this.tracks.add(track);
        }
    }

    /**
     * Builds a project from picked media items, with one single-segment track per item in list
     * order; a null list gives a project with no tracks.
     */
    public MixProject(ProjectItem projectItem, ArrayList mediaItems) {
        this.tracks = new ArrayList();
        this.id = projectItem.id;
        this.folder = AppStateHolder.state.getProjectDir(this.id);
        this.tempo = 0;
        this.initTempo = 0;
        this.version = 0;
        this.dbGain = 0.0f;
        this.promptText = "";
        this.scale = new ProjectDialogHandler();
        this.chordPath = "";
        if (mediaItems != null) {
            for (MediaItem next : (ArrayList<MediaItem>) mediaItems) {
                MixProgramRef mixProgramRef;
                // Items of type 256, or whose path is a MIDI file, get a 256-type program with the
                // default SoundFont preset; all other items get type 0 with no preset.
                if (next.getType() == 256 || ChapterStore.isMidiFile(next.path)) {
                    ArrayList presets = SoundFontStore.presets;
                    Context context = AppStateHolder.state.getContext();
                    DensityUtils.checkNotNullExpressionValue(context, "getContext(...)");
                    PresetKey presetKey = SoundFontStore.getDefaultPreset(context);
                    mixProgramRef = new MixProgramRef(256, 0, presetKey);
                } else {
                    mixProgramRef = new MixProgramRef(0, 0, null);
                }
                Track track = new Track(UUID.randomUUID().toString(), mixProgramRef);
                track.setTitle(next.getDisplayName());
                MixItemData mixItemData = new MixItemData();
                mixItemData.setSourcePath(next.path);
                mixItemData.startPosition = 0;
                MixGroupView mixGroupView = mixItemData.group;
                if (mixGroupView != null) {
                    int pointX = mixGroupView.getPointX();
                    mixItemData.startX = mixItemData.group.timeToPixels(mixItemData.getScaledStart()) + pointX;
                    mixItemData.tickDelta = mixItemData.startX - mixItemData.startPixel;
                }
                mixItemData.setRangeStart(0);
                // Here each file's duration is measured on its own, unlike in the download
                // constructor; totalDuration is read back after setDuration so the two stay equal.
                mixItemData.setDuration((int) DensityUtils.getAudioDuration(mixItemData.sourcePath));
                mixItemData.totalDuration = mixItemData.duration;
                mixItemData.reloadChapter();
                track.addSegment(mixItemData);
                track.tempoOffset = this.tracks.size();
                this.tracks.add(track);
            }
        }
    }

    public final void setPromptText(String text) {
        this.promptText = text;
    }

    /**
     * Writes the view settings in the shape the parsing constructor reads. The scale part is
     * whatever the owner object's toString returns, so the round trip depends on that being a JSON
     * object with type and timeSignature.
     */
    public final String viewConfigJson() {
        return "{\"chordViewType\":" + JSONObject.quote((String) this.scale.state) + ", \"scale\":" + this.scale.owner + "}";
    }
}
