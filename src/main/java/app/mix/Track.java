package app.mix;

import store.Stores;
import android.content.Context;

import app.preset.PresetKey;
import app.preset.SoundFontStore;
import app.soundfx.model.EffectPreset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mix track with its clips (segments), effect chains and mix settings. It is read from and
 * written to JSON in the same layout.
 */
public final class Track {
    public String trackId;
    public String title;
    public MixProgramRef type;
    public final ArrayList segments;
    public final FxController fxController;
    public playback.SoundSource player;
    public boolean muted;
    public boolean solo;
    public boolean enabled;
    public float volume;
    public float pan;
    public float panScale;
    public int index;
    public int startOffset;
    public int tempoOffset;
    public int pitchOffset;
    public int trackIndex;
    public int startPosition;
    public int endPosition;
    public int totalDuration;

    public Track(String id, MixProgramRef type) {
        this.trackId = id;
        this.title = "";
        this.type = type;
        this.segments = new ArrayList();
        this.fxController = new FxController();
        this.enabled = true;
        this.volume = 1.0f;
    }

    public Track(Context context, File dir, JSONObject json) throws JSONException {
        // JSON "type" becomes the reference's first argument. toJsonObject writes it back from
        // type.trackId, so the two must stay in step.
        this(json.getString("id"), new MixProgramRef(json.getInt("type"), 0, null));
        this.title = json.optString("title", "");
        JSONObject program = json.optJSONObject("program");
        if (program != null) {
            this.type.program = new PresetKey(program.getInt("bank"), program.getInt("program"),
                    program.getString("group"), program.getString("name"), program.getString("path"));
        } else if (this.type.trackId == 256 && context != null) {
            this.type.program = SoundFontStore.getDefaultPreset(context);
        }
        this.muted = json.optBoolean("muted", false);
        this.solo = json.optBoolean("solo", false);
        this.enabled = json.optBoolean("enabled", true);
        // These defaults match the other constructor: volume 1, pan 0, panScale 0.
        this.volume = (float) json.optDouble("volume", 1.0d);
        this.pan = (float) json.optDouble("pan", 0.0d);
        this.panScale = (float) json.optDouble("panScale", 0.0d);
        JSONObject fx = json.optJSONObject("fx");
        if (fx != null) {
            // "fx" feeds currentFx and "vocalFx" feeds defaultFx. toJsonObject writes them back
            // under the same keys.
            this.fxController.currentFx = EffectPreset.fromJson(fx);
        }
        JSONObject vocalFx = json.optJSONObject("vocalFx");
        if (vocalFx != null) {
            this.fxController.defaultFx = EffectPreset.fromJson(vocalFx);
        }
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                // Each addSegment call reruns updateDuration, so the totals are correct once the
                // loop ends.
                addSegment(new MixItemData(dir, items.getJSONObject(i)));
            }
        }
    }

    public final MixProgramRef getType() {
        return this.type;
    }

    public final void setTitle(String title) {
        // A null title is stored as "" so title is never null.
        this.title = title == null ? "" : title;
        if (this.fxController.label != null) {
            this.fxController.label.setText(this.title);
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void addSegment(MixItemData item) {
        // The back-reference is set before the add, so the item belongs to this track once it is
        // listed.
        item.track = this;
        this.segments.add(item);
        updateDuration();
    }

    /**
     * endPosition is the furthest clip end in pixels (startX + width). totalDuration is the
     * furthest end in time. Example: scaled start 1000, duration 4000, rate 2 gives 1000 + 2000 =
     * 3000. No segments gives 0 for both.
     */
    public final void updateDuration() {
        int end = 0;
        int total = 0;
        for (Object o : this.segments) {
            MixItemData item = (MixItemData) o;
            int itemEnd = item.startX + item.width;
            if (itemEnd > end) {
                end = itemEnd;
            }
            int timeEnd = item.getScaledStart() + (int) (item.duration / item.playbackRate);
            if (timeEnd > total) {
                total = timeEnd;
            }
        }
        this.endPosition = end;
        this.totalDuration = total;
    }

    // Free width in pixels after x up to the next clip (or unbounded past the last one)
    public final int gapAt(int x) {
        int next = Integer.MAX_VALUE;
        for (Object o : this.segments) {
            MixItemData item = (MixItemData) o;
            // An x inside a clip leaves no room.
            if (item.containsTick(x)) {
                return 0;
            }
            // Only clips starting at or after x count. With clips starting at 100 and 300 and x =
            // 150 outside both, the result is 150.
            if (item.startX >= x && item.startX - x < next) {
                next = item.startX - x;
            }
        }
        return next;
    }

    public final String toJson(File dir) {
        try {
            return toJsonObject(dir).toString();
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public final JSONObject toJsonObject(File dir) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", this.trackId);
        json.put("title", this.title);
        json.put("type", this.type.trackId);
        PresetKey key = this.type.program;
        if (key != null) {
            JSONObject program = new JSONObject();
            program.put("bank", key.bank);
            program.put("program", key.program);
            program.put("group", key.group);
            program.put("name", key.name);
            program.put("path", key.path);
            json.put("program", program);
        }
        json.put("muted", this.muted);
        json.put("solo", this.solo);
        json.put("enabled", this.enabled);
        json.put("volume", (double) this.volume);
        json.put("pan", (double) this.pan);
        json.put("panScale", (double) this.panScale);
        if (this.fxController.currentFx != null) {
            json.put("fx", this.fxController.currentFx.toJson());
        }
        if (this.fxController.defaultFx != null) {
            json.put("vocalFx", this.fxController.defaultFx.toJson());
        }
        JSONArray items = new JSONArray();
        for (Object o : this.segments) {
            items.put(itemToJson((MixItemData) o, dir));
        }
        json.put("items", items);
        return json;
    }

    public static JSONObject itemToJson(MixItemData item, File dir) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", item.itemId);
        json.put("totalDuration", item.totalDuration);
        JSONObject range = new JSONObject();
        RepeatRange repeat = item.repeat;
        // With no repeat, repeatCount is 1 and the range is the item's own start and duration.
        // Otherwise the repeat's rate, start and duration are written.
        if (repeat == null) {
            json.put("repeatCount", 1.0d);
            range.put("start", item.rangeStart);
            range.put("duration", item.duration);
        } else {
            json.put("repeatCount", (double) repeat.rate);
            range.put("start", repeat.start);
            range.put("duration", repeat.duration);
        }
        json.put("range", range);
        json.put("startPosition", item.startPosition);
        json.put("rate", item.baseRate);
        json.put("dbGain", (double) item.gain);
        // Fades are stored in whole milliseconds, e.g. 1.25 s becomes 1250.
        json.put("fadeIn", Math.round(item.fadeInSeconds * 1000.0f));
        json.put("fadeOut", Math.round(item.fadeOutSeconds * 1000.0f));
        json.put("pitch", item.pitch);
        json.put("initTempo", item.initTempo);
        // As a side effect, writes the source's chapter data into the project folder when a folder
        // is given and chapters exist.
        if (dir != null && Stores.chapterStore.getChapter(item.sourcePath) != null) {
            Stores.chapterStore.saveChapter(item.sourcePath, new File(dir, item.sourcePath));
        }
        json.put("path", relativePath(item.sourcePath, dir));
        return json;
    }

    // Paths are stored relative to the project folder; a file from outside is copied into its Medias folder
    public static String relativePath(String path, File dir) {
        // A null folder or null path is returned unchanged, as is a path that is already relative.
        if (dir == null || path == null) {
            return path;
        }
        File file = new File(path);
        if (!file.isAbsolute()) {
            return path;
        }
        String root = dir.getAbsolutePath() + File.separator;
        // A file already inside the folder just loses the root prefix, e.g. /p/proj/a.wav under
        // /p/proj becomes a.wav.
        if (path.startsWith(root)) {
            return path.substring(root.length());
        }
        File copy = new File(dir, "Medias/" + file.getName());
        // Copies only when the source exists and the copy's length differs. An existing copy of
        // equal length is reused. A missing source still yields the Medias path.
        if (file.exists() && copy.length() != file.length()) {
            copy.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(copy)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                // If the copy fails, the original absolute path is kept.
                return path;
            }
        }
        return "Medias/" + file.getName();
    }
}
