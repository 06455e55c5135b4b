/*
 * Models one clip on the mix timeline: a source (an audio file path or a MIDI chapter key), a
 * played range in milliseconds with optional looping, rates, pitch, gain and fades, plus its pixel
 * geometry and view. Times become pixels through group.timeToPixels divided by playbackRate, and
 * setTempo and setBaseRate keep playbackRate equal to baseRate times tempoRatio. Setters that
 * change timing call updateBounds to recompute width, startX and startPixel, then updateLayout to
 * push margins, color and drawing data to the view and, for MIDI tracks, settings to the chapter
 * store. updateBounds needs group set, and the view steps need createView to have run.
 */
package app.mix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import app.audio.WaveLoader;
import app.preset.PresetKey;

import com.evvivel.midi_fluidsynth.data.Chapter;

import paths.AudioPathResolver;

import store.ChapterStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import store.Stores;


import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixItemMidiView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixItemView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixItemWaveView;

import waveform.WaveformData;

public final class MixItemData {

    /**
     * Kept equal to baseRate * tempoRatio by the constructors, setTempo and setBaseRate; times are
     * divided by it in durationToPixels and multiplied by it in pixelsToDuration.
     */
    public double playbackRate;
    /**
     * newTempo / initTempo, set by setTempo; startPosition is stored multiplied by it and read
     * back through getScaledStart.
     */
    public double tempoRatio;
    public double baseRate;
    public MixItemView view;
    /**
     * height is the view height in pixels; totalDuration is the whole source length in ms, drawn
     * as fullWidth.
     */
    public int height, totalDuration;
    public int duration;
    /**
     * rangeStart is where the played range starts in the source, in ms; startPixel is that offset
     * in pixels.
     */
    public int startPixel,rangeStart;
    /**
     * startX, topY and width are the view's left margin, top margin and width in pixels.
     */
    public int startX, topY, width, tempo;
    /**
     * startPosition is the timeline start in ms multiplied by tempoRatio; tickDelta is startX
     * minus startPixel; fullWidth is totalDuration in pixels.
     */
    public int startPosition, tickDelta, fullWidth;
    public MixGroupView group;
    public Track track;
    public String sourcePath,itemId;
    public boolean pendingLoad;
    /**
     * Null when the range plays once; otherwise it holds the single-loop range while duration
     * holds the total length.
     */
    public RepeatRange repeat;
    public int  pitch;
    /**
     * gain comes from the saved "dbGain"; the fades are in seconds.
     */
    public float gain, fadeInSeconds, fadeOutSeconds;
    /**
     * Remembered by createView so that setSourcePath can reload a waveform later.
     */
    public WaveLoader sourceCache;
    public boolean useActiveColor,visible,locked;
    /**
     * Reference tempo for tempoRatio; 0 makes setTempo take the group's current BPM on first use.
     */
    public int initTempo;

    /**
     * A fresh item with unit rates, no repeat and a new time-based id; group stays null until the
     * owner sets it.
     */
    public MixItemData(){
        this.pitch =0;
        this.gain =0.0f;
        this.useActiveColor =true;

        this.baseRate=1.0;
        this.tempoRatio=1.0;
        this.playbackRate=baseRate*tempoRatio;
        generateId();
        group =null;
    }
    /**
     * Restores an item from its saved JSON, and a missing key throws JSONException. A non-null dir
     * resolves "path" against it; with a null dir, a MIDI path is looked up in the chapter store
     * and any other path is used as given.
     */
    public MixItemData(File dir,JSONObject obj)throws JSONException{

        this.pitch =0;
        this.gain =0.0f;
        this.useActiveColor =true;

        this.baseRate=1.0;
        this.tempoRatio=1.0;
        this.playbackRate =1.0;

        itemId=obj.getString("id");
        totalDuration =obj.getInt("totalDuration");
        float repeatRate=(float) obj.getDouble("repeatCount");
        JSONObject jsonRanage=obj.getJSONObject("range");
        rangeStart=jsonRanage.getInt("start");
        int rangeDuration=jsonRanage.getInt("duration");

        // A repeat count of exactly 1 means a plain range; any other value, 0 included, loops it,
        // so a 4000 ms range with count 2.5 gives a duration of 10000.
        if(repeatRate==1){
            duration=rangeDuration;
        }else{
            repeat=new RepeatRange(rangeStart,rangeDuration);
            repeat.rate=repeatRate;
            duration=(int) (rangeDuration*repeatRate);
        }
        startPosition=obj.getInt("startPosition");
        // tempoRatio is still 1.0 here, so playbackRate starts equal to the saved rate.
        this.baseRate=obj.getDouble("rate");
        this.playbackRate = baseRate*tempoRatio;

        // Fades are stored in milliseconds in the JSON and kept in seconds here.
        setGainAndFade((float) obj.getDouble("dbGain"),
                obj.getInt("fadeIn")/1000.0f,
                obj.getInt("fadeOut")/1000.0f);
        this.pitch =obj.getInt("pitch");
        this.initTempo =obj.getInt("initTempo");
        File soureceFile=dir==null?new File(obj.getString("path")):
                new File(dir,obj.getString("path"));

        ChapterStore store=Stores.chapterStore;
        if(ChapterStore.isMidiFile(soureceFile.getName())){
            Chapter currentChapter=null;
            if(dir!=null){
                // Loaded from the file under dir; the chapter's own key becomes sourcePath.
                currentChapter=store.loadChapter(soureceFile.getAbsolutePath());
            }else{
                // Without dir the item gets its own copy of the stored chapter under a fresh key,
                // so its edits do not reach the chapter it was copied from.
                Chapter temp=store.getChapter(obj.getString("path"));
                if(temp!=null){
                    currentChapter=temp.copy();
                    String newKey=SystemClock.elapsedRealtimeNanos()+".mid";
                    store.chapters.put(newKey,currentChapter);
                    currentChapter.setKey(newKey);
                }
            }

            // If no chapter was found, sourcePath stays null.
            if(currentChapter!=null){
                setSourcePath(currentChapter.getKey());
            }

        }else{
            setSourcePath(soureceFile.getAbsolutePath());
        }

    }

    /**
     * Builds the view from startX, topY, width and height, so updateBounds should have run first;
     * the keyed tag set below lets MixDragCallback find this item from its view.
     */
    public final void createView(Context context, WaveLoader cache) {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = startX;
        params.topMargin = topY;

        ChapterStore store=Stores.chapterStore;
        MixItemView newView;
        // MIDI sources get a chapter view; others get a waveform view, which is filled only when a
        // cache is given.
        if(ChapterStore.isMidiFile(sourcePath)){
            MixItemMidiView  midiView= new MixItemMidiView(context);
            midiView.setData(store.getChapter(sourcePath));
            newView=midiView;
        }else{
            MixItemWaveView waveView = new MixItemWaveView(context);
            if (cache != null) {
                this.sourceCache = cache;
                loadData(waveView, cache);
            }
            newView=waveView;
        }
        newView.setLongClickable(true);
        newView.setLayoutParams(params);
        this.view = newView;
        newView.setTag(2131296993, this);
        updateActionColor();
        updateViewData();
    }

    /**
     * Scales timeline pixels by the rate: at playbackRate 2.0, 1000 ms of source takes half the
     * pixels that timeToPixels(1000) gives. Needs group set.
     */
    public final int durationToPixels(int timeMs) {
        return (int) (group.timeToPixels(timeMs) / playbackRate);
    }

    /**
     * 0 means no repeat; applyToPlayer turns that into 1.
     */
    public final float getRepeatRate() {
        return repeat == null ? 0.0f : repeat.rate;
    }

    /**
     * With a repeat this is the length of one loop, not the total held in duration.
     */
    public final int getEffectiveDuration() {
        return repeat == null ? duration : repeat.duration;
    }

    /**
     * When both fades together exceed the clip, each is scaled by its share: with a duration of
     * 2000 ms, fadeIn 3 s and fadeOut 1 s become 1.5 s and 0.5 s.
     */
    public final float getFadeInSeconds() {
        float dur = duration / 1000.0f;
        float fadeIn = this.fadeInSeconds;
        float fadeOut = this.fadeOutSeconds;
        return (fadeIn + fadeOut > dur) ? (fadeIn * dur) / (fadeIn + fadeOut) : fadeIn;
    }



    /**
     * Mirrors getFadeInSeconds; in the 2000 ms example, a fadeOut of 1 s becomes 0.5 s.
     */
    public final float getFadeOutSeconds() {
        float duration = this.duration / 1000.0f;
        float fadeIn = this.fadeInSeconds;
        float fadeOut = this.fadeOutSeconds;
        if (fadeIn + fadeOut > duration) {
            fadeOut = (fadeOut * duration) / (fadeIn + fadeOut);
        }
        return fadeOut;
    }

    /**
     * Without a track the type comes from the source: 256 for MIDI files, 0 otherwise.
     */
    public int getType() {
        if (this.track == null) {
            return ChapterStore.isMidiFile(this.sourcePath)?256:0;
        }
        return this.track.type.trackId;
    }

    /**
     * Undoes the tempoRatio factor that moveTo stored: a startPosition of 5000 at ratio 1.25 is
     * 4000 ms on the timeline.
     */
    public final int getScaledStart() {
        return (int) (startPosition / tempoRatio);
    }

    /**
     * Half-open test, so x equal to startX + width is outside.
     */
    public final boolean containsTick(int x) {
        int i = this.startX;
        return x >= i && x < this.width + i;
    }

    /**
     * Fills a waveform view from the loader's caches or queues it for loading; the .wav path from
     * AudioPathResolver is the cache key, falling back to sourcePath.
     */
    public final void loadData(MixItemView view, WaveLoader loader) {
        String resolved = AudioPathResolver.resolve(this.sourcePath, ".wav");
        if (resolved == null) {
            resolved = this.sourcePath;
        }

        if (view == null || TextUtils.isEmpty(resolved)) {
            return;
        }

        // Old content is cleared first so a reused view does not show the previous clip while it
        // waits.
        view.setData(null, 0);
        view.setImageBitmap(null);

        // Sources are tried in order: samples in memory, then a cached image file, then a load
        // request.
        WaveformData data = loader.waveforms.get(resolved);
        if (data != null) {
            short[] samples = data.samples;
            if (samples != null) {
                view.setData(samples, data.peak);
                return;
            }
        }

        String path2 = loader.filePaths.get(resolved);
        if (path2 != null && new File(path2).exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 uses half the memory per pixel of ARGB_8888.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bmp = BitmapFactory.decodeFile(path2, opts);
            view.setImageBitmap(bmp);
        } else {
            // The plain tag holds the cache key, separate from the keyed tag that points at this
            // item.
            view.setTag(resolved);
            HashMap<String, List<MixItemView>> pendingMap = loader.pendingViews;
            List<MixItemView> list = pendingMap.get(resolved);
            // Only the first view waiting on a key triggers loader.request; later views join its
            // list, and a view already listed is not added twice.
            if (list == null) {
                ArrayList<MixItemView> newList = new ArrayList<>();
                newList.add(view);
                pendingMap.put(resolved, newList);
                loader.request(resolved);
            } else if (!list.contains(view)) {
                list.add(view);
            }
        }
    }

    /**
     * A no-op until createView has run; otherwise it sends MIDI settings, margins, width, color
     * and drawing data. Height is not updated.
     */
    public final void updateLayout() {
        if (this.view == null) {
            return;
        }
        applyToPlayer();
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = startX;
        params.topMargin = topY;
        params.width = width;

        updateActionColor();
        updateViewData();
        view.setLayoutParams(params);
    }

    /**
     * The id is the elapsed-realtime nanoseconds written as a string.
     */
    public final void generateId(){
        itemId=""+ SystemClock.elapsedRealtimeNanos();
    }

    /**
     * Changes the tempo and rescales playback: an initTempo of 120 and a newTempo of 150 give
     * tempoRatio 1.25, so playbackRate becomes baseRate * 1.25.
     */
    public final void setTempo(int newTempo) {
        if (this.tempo == newTempo) {
            return;
        }
        // Without a group only the number is stored, and tempoRatio is left alone.
        if (this.group == null) {
            this.tempo = newTempo;
            return;
        }
        if (this.initTempo == 0) {
            int bpm = this.group.getCurrentBPM();
            this.initTempo = bpm;
            // No reference tempo is available, so tempo is not stored and nothing is divided by
            // zero.
            if (bpm == 0) {
                return;
            }
        }
        this.tempo = newTempo;
        double newRatio = newTempo / (double) this.initTempo;
        if (this.tempoRatio != newRatio) {
            this.tempoRatio = newRatio;
            double newPlaybackRate = this.baseRate * newRatio;
            if (this.playbackRate != newPlaybackRate) {
                this.playbackRate = newPlaybackRate;
                updateBounds();
                updateLayout();
                Track track = this.track;
                if (track != null) {
                    track.updateDuration();
                }
            }
            updateLayout();
        }
    }

    /**
     * With a repeat, the new duration is the total and the loop count follows: 6000 ms over a 4000
     * ms loop gives rate 1.5.
     */
    public final void setDuration(int newDuration) {
        this.duration = newDuration;
        RepeatRange repeat = this.repeat;
        if (repeat != null) {
            repeat.rate = newDuration / (float) repeat.duration;
        }
        if (this.group != null) {
            updateBounds();
            updateLayout();
        }
    }

    /**
     * Returns false only when the rate is unchanged; otherwise it stores the rate and, if
     * playbackRate changes, recomputes bounds, layout and the track's duration.
     */
    public final boolean setBaseRate(double newRate) {
        if (this.baseRate == newRate) {
            return false;
        }
        this.baseRate = newRate;
        double newPlaybackRate = newRate * this.tempoRatio;
        if (this.playbackRate != newPlaybackRate) {
            this.playbackRate = newPlaybackRate;
            updateBounds();
            updateLayout();
            Track track = this.track;
            if (track != null) {
                track.updateDuration();
            }
        }
        return true;
    }

    /**
     * Rate 0 ends looping and turns the loop's start and length back into the plain range. Any
     * other rate keeps the loop length and sets duration to the loop length times the rate,
     * creating a repeat from the current range on first use.
     */
    public final void setRepeatRate(float newRate) {
        if (newRate == 0) {
            RepeatRange repeat = this.repeat;
            if (repeat != null) {
                int start = repeat.start;
                int duration = repeat.duration;
                this.repeat = null;
                setRangeStart(start);
                setDuration(duration);
            }
        } else {
            if (this.repeat == null) {
                this.repeat = new RepeatRange(this.rangeStart, this.duration);
            }
            RepeatRange repeat = this.repeat;
            repeat.rate = newRate;
            // For example, a 4000 ms loop at rate 3 gives a duration of 12000.
            this.duration = (int) (repeat.duration * newRate);
        }
        // updateBounds dereferences group, so this method needs group set.
        updateBounds();
        updateLayout();
    }

    /**
     * Also pushes settings to the player and reloads the view's content for the new source.
     */
    public final void setSourcePath(String path) {
        this.sourcePath = path;
        applyToPlayer();
        if (this.view != null) {
            ChapterStore store=Stores.chapterStore;
            if(ChapterStore.isMidiFile(path)){
                view.setData(store.getChapter(path));
            }else{
                // Waveforms reload only when createView was given a cache.
                WaveLoader loader = this.sourceCache;
                if (loader != null) {
                    loadData(this.view, loader);
                }
            }

        }
    }

    /**
     * startPixel follows only when a group exists; otherwise updateBounds recomputes it later.
     */
    public final void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
        MixGroupView mixGroupView = this.group;
        if (mixGroupView != null) {
            this.startPixel = durationToPixels(rangeStart);
        }
    }

    public final void setGainAndFade(float gain, float fadeIn, float fadeOut) {
        this.gain = gain;
        this.fadeInSeconds = fadeIn;
        this.fadeOutSeconds = fadeOut;
    }



    /**
     * Places the left edge at pixel x and derives the timeline start: with pointX 50, x 250 and
     * tempoRatio 1.25, startPosition is pixelToTime(200) * 1.25. Ignored without a group.
     */
    public final void moveTo(int x) {
        MixGroupView group = this.group;
        if (group != null) {
            this.startX = x;
            this.tickDelta = x - this.startPixel;
            double timeMs = group.pixelToTime(x - group.getPointX());
            this.startPosition = (int) (timeMs * this.tempoRatio);
        }
    }

    /**
     * Inverse of durationToPixels: multiplies by playbackRate.
     */
    public final int pixelsToDuration(int px) {
        return (int) (this.group.pixelToTime(px) * this.playbackRate);
    }

    /**
     * For a MIDI source missing from the store, loads it from sourcePath and switches to the key
     * it was stored under.
     */
    public final void reloadChapter() {
        ChapterStore store = Stores.chapterStore;
        if (!ChapterStore.isMidiFile(this.sourcePath)) {
            return;
        }
        Chapter chapter = store.getChapter(this.sourcePath);
        if (chapter == null) {
            chapter = store.loadChapter(this.sourcePath);
            if (chapter != null) {
                setSourcePath(chapter.getKey());
            }
        }
    }

    /**
     * Passes track.index to the view when useActiveColor is set and track.startOffset otherwise;
     * does nothing without both a track and a view.
     */
    public final void updateActionColor() {
        Track track = this.track;
        if (track == null) return;
        MixItemView itemView = this.view;
        if (itemView == null) return;

        if (this.useActiveColor) {
            itemView.setActionColor(track.index);
        } else {
            itemView.setActionColor(track.startOffset);
        }
    }
    /**
     * Acts only on tracks whose type id is 0x100: it sends volume, program, repeat count, loop or
     * range start, played length and timeline start to the chapter store under sourcePath.
     */
    public final void applyToPlayer(){
        if(track!=null&&track.type.trackId==0x100){
            // tempoOffset is cast to byte, so values outside -128..127 wrap.
            byte volume=(byte) track.tempoOffset;
            PresetKey presetKey=track.getType().program;
            // Throws NullPointerException with the message "program" when the track type has no
            // program.
            Objects.requireNonNull(presetKey,"program");
            ChapterStore store=Stores.chapterStore;

            store.update(
                    sourcePath,
                    volume,
                        presetKey,
                    getRepeatRate()==0?1:getRepeatRate(),
                    repeat==null?rangeStart:repeat.start,
                    getEffectiveDuration(),
                    getScaledStart()
            );
        }
    }

    /**
     * Without a repeat the view gets the range start and width with count 1; with a repeat it gets
     * one loop in pixels and the loop count. The fade lengths follow in pixels, and a view is
     * required.
     */
    public final void updateViewData() {
        int start, w;
        float repeatNum;
        if (this.repeat == null) {
            start = this.startPixel;
            w = this.width;
            repeatNum = 1.0f;
        } else {
            start = durationToPixels(this.repeat.start);
            w = durationToPixels(this.repeat.duration);
            repeatNum = this.repeat.rate;
        }
        this.view.setData(start, w, this.width, this.fullWidth, this.height, repeatNum);

        int fadeInPx = durationToPixels((int) (getFadeInSeconds() * 1000));
        int fadeOutPx = durationToPixels((int) (getFadeOutSeconds() * 1000));
        this.view.buildPaths(fadeInPx, fadeOutPx);
    }

    /**
     * Recomputes pixel geometry from the ms fields: width and fullWidth through durationToPixels,
     * and startX as pointX plus the scaled start in pixels. Requires group, and also refreshes the
     * track's duration.
     */
    public final void updateBounds() {
        this.width = durationToPixels(this.duration);
        this.fullWidth = durationToPixels(this.totalDuration);

        MixGroupView mixGroupView = this.group;
        int startX = mixGroupView.getPointX() + mixGroupView.timeToPixels(getScaledStart());
        this.startX = startX;
        this.tickDelta = startX - this.startPixel;
        this.startPixel = durationToPixels(this.rangeStart);
        Track track = this.track;
        if (track != null) {
            track.updateDuration();
        }
    }

    /**
     * Leaves every field at its default: rates 0.0, no id, no repeat, useActiveColor false.
     */
    public MixItemData(int unused) {}
}
