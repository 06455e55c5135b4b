/*
 * Drives the MIDI panel of the track editor. It records chapters in step with the mix player and
 * keeps the chord panel's labels and sound font in line with the MidiEditor model. It also unwinds
 * its panel layers on back. A click on the view with id midi toggles recording: onClick starts a
 * Chapter at the current play position and disables the surrounding controls, and stopRecording
 * stamps the elapsed time, adds the chapter to chordSession and re-enables them. TrackBackCallback
 * calls isActive, which closes one layer per call, innermost first, and resetPanel tears
 * everything down.
 */
package app.preset.ui;

import android.content.res.ColorStateList;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import app.elrivik.MidiEditor;
import app.audio.mix.AudioMixer;
import app.mix.Track;
import app.music.task.AppBootstrap;
import app.preset.PresetKey;
import app.preset.SoundFontStore;
import app.task.DbQueryTask;
import billing.ProjectCallback;
import download.ImageUploader;
import shared.ConfigHolder;

import com.evvivel.midi_fluidsynth.SoundFontPlayer;
import com.evvivel.midi_fluidsynth.data.Chapter;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi.ElriVikView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi.PianoView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

public final class PianoPanelController extends EffectPanelBase implements View.OnClickListener {
    /**
     * Holds segments, notes and the undo and redo stacks for the open track. resetPanel clears all
     * four and removes the editor from the mix player's progress listeners.
     */
    public final MidiEditor chordSession;
    /**
     * Non-null only while a recording is running; onClick and stopPlayback decide between start
     * and stop by checking it.
     */
    public Chapter recordingChapter;
    /**
     * elapsedRealtime at the start of a recording; stopRecording subtracts it to get the chapter
     * length.
     */
    public long chapterStartMs;
    public final BaseActivity activity2;
    public final MixSeekGroupView mixSeekGroup;
    public final ViewGroup panelContainer;
    public final View mainPanel;
    public ImageView recordIcon;
    public ImageView iconView;
    public final ImageView stopButton;
    public TextView titleLabel;
    public TextView programLabel;
    public final ImageView recordButton;
    public final View toggleLeft;
    public final View toggleRight;
    public final ImageView closeButton;
    public final ImageView backButton;
    public final ImageView playButton;
    public final ActivityResultLauncher resultLauncher;
    public View chordPanel;
    public TextView hintLabel;
    public View pianoPanel;
    public ElriVikView elriVikView;
    public PianoView pianoView;
    public SoundFontPlayer soundFontPlayer;
    /**
     * Read by ChordDismissListener when its popup closes; resetPanel sets it to null.
     */
    public ConfigHolder chordData;
    /**
     * Chord value and label both start as C major until the chord popup supplies others.
     */
    public String currentChord = "C major";
    public String chordLabelText = "C major";
    public int beatsPerMeasure = 4;
    public byte pendingFlag;
    public long[] chapterTimes;

    public PianoPanelController(Track track, MixSeekGroupView seekGroup, ImageView mainPanel, ImageView toggleLeft,
            ImageView toggleRight, ImageView btnClose, ImageView btnBack, ImageView btnPlay, ImageView btnStop,
            FrameLayout panelContainer, ImageView recordButton, ImageView trashButton,
            BaseActivity activity, ActivityResultLauncher resultLauncher, ActivityResultLauncher mPlugin1,
            ActivityResultLauncher mPlugin2, ActivityResultLauncher mRecordAudio) {
        super(recordButton, trashButton, mPlugin1, mPlugin2, mRecordAudio, activity);
        this.chordSession = new MidiEditor(track, seekGroup);
        this.source = track;
        mixSeekGroup = seekGroup;
        this.mainPanel = mainPanel;
        this.toggleLeft = toggleLeft;
        this.toggleRight = toggleRight;
        // a disabled close button is not tracked at all
        if (btnClose.isEnabled()) {
            closeButton = btnClose;
        } else {
            closeButton = null;
        }
        backButton = btnBack;
        playButton = btnPlay;
        stopButton = btnStop;
        this.panelContainer = panelContainer;
        this.recordButton = recordButton;
        this.activity2 = activity;
        this.resultLauncher = resultLauncher;
        SoundFontStore.preload(activity);
    }

    /**
     * Null-tolerant, so optional views can be passed, such as closeButton, which is null when it
     * was disabled at construction. A disabled view is also faded to half alpha.
     */
    public static void setViewEnabled(View view, boolean z) {
        if (view == null) {
            return;
        }
        if (z) {
            view.setAlpha(1.0f);
            view.setEnabled(true);
        } else {
            view.setAlpha(0.5f);
            view.setEnabled(false);
        }
    }

    @Override
    public final boolean isActive() {
        PresetPanel panel = popup;
        boolean closed = false;
        if (panel != null) {
            // The popup is detached from its container, not hidden, and the sync lock is refreshed
            // before popup is cleared.
            panel.container.removeView(panel.rootView);
            AppBootstrap.syncLock.refresh();
            popup = null;
            closed = true;
        } else if (presetItem != null || sheet != null) {
            reset();
            closed = true;
        }
        if (closed) {
            return true;
        }
        View pianoPanel = this.pianoPanel;
        if (pianoPanel != null && pianoPanel.getVisibility() == View.VISIBLE) {
            showChordPanel();
            return true;
        }
        View chordPanel = this.chordPanel;
        if (chordPanel != null && chordPanel.getVisibility() == View.VISIBLE) {
            resetPanel();
            return true;
        }
        return false;
    }

    /**
     * A running recording is stopped first, because stopRecording needs recordingChapter and also
     * restores the seek group's scrolling and play mode.
     */
    public final void resetPanel() {
        if (recordingChapter != null) {
            stopRecording();
        }
        setViewEnabled(closeButton, true);
        setViewEnabled(backButton, true);
        setViewEnabled(recordButton, true);
        playButton.setEnabled(true);
        recordButton.setOnClickListener(null);
        MidiEditor editor = chordSession;
        editor.segments.clear();
        editor.noteMap.clear();
        editor.undoStack.clear();
        editor.redoStack.clear();
        // Removed so the editor no longer receives playback progress once the panel is closed.
        mixSeekGroup.getMixAudioPlayer().progressListeners.remove(editor);
        View chordPanel = this.chordPanel;
        if (chordPanel != null) {
            chordPanel.setOnClickListener(null);
        }
        this.chordPanel = null;
        chordData = null;
        panelContainer.removeAllViews();
        panelContainer.setVisibility(View.GONE);
        // The record button stays in layout as INVISIBLE, while both track toggles become
        // clickable and visible again.
        recordButton.setVisibility(View.INVISIBLE);
        toggleLeft.setClickable(true);
        toggleRight.setClickable(true);
        toggleLeft.setVisibility(View.VISIBLE);
        toggleRight.setVisibility(View.VISIBLE);
        AppBootstrap.syncLock.refresh();
    }

    /**
     * Returns from the piano sub-panel to the chord panel; chordPanel must be non-null when this
     * is called.
     */
    public final void showChordPanel() {
        setViewEnabled(recordButton, true);
        chordPanel.setVisibility(View.VISIBLE);
        View pianoPanel = this.pianoPanel;
        if (pianoPanel != null) {
            pianoPanel.setVisibility(View.GONE);
            this.pianoPanel.setOnClickListener(null);
            this.pianoPanel = null;
        }
        AppBootstrap.syncLock.refresh();
    }

    /**
     * Only ends a running recording; it does nothing when no recording is in progress.
     */
    public final void stopPlayback() {
        if (recordingChapter != null) {
            stopRecording();
        }
    }

    /**
     * Requires a non-null recordingChapter. The duration is the wall time since chapterStartMs
     * cast to int; a start at 10000 ms and a stop at 13500 ms give a 3500 ms chapter.
     */
    public final void stopRecording() {
        recordingChapter.setDurationMs((int) (SystemClock.elapsedRealtime() - chapterStartMs));
        chordSession.addChapter(recordingChapter);
        recordingChapter = null;
        MixSeekGroupView mixGroup = mixSeekGroup;
        mixGroup.setScrollAble(true);
        // Play mode 1, which is set while recording, goes back to 0, and scrolling is allowed
        // again.
        mixGroup.setPlayMode(0);
        recordButton.setImageResource(R.drawable.ic_recorder_start);
        setViewEnabled(mainPanel, true);
        setViewEnabled(recordIcon, true);
        setViewEnabled(stopButton, true);
        setViewEnabled(iconView, true);
        setViewEnabled(titleLabel, true);
        setViewEnabled(programLabel, true);
    }

    /**
     * Copies tempo, beats per measure and subdivisions from the mix group onto the roll view when
     * it exists.
     */
    public final void updateElriVik() {
        ElriVikView roll = elriVikView;
        if (roll != null) {
            MixSeekGroupView mixGroup = mixSeekGroup;
            roll.setBPM(mixGroup.getCurrentBPM());
            elriVikView.setTimeSignature(mixGroup.getPlateView().getBeatsPreMeasure(), mixGroup.getPlateView().getSubDivisions());
        }
    }

    /**
     * Refreshes title, icon, tint and program label from the editor model. The first call that
     * finds a program creates the SoundFontPlayer and attaches it to pianoView. Instead of calling
     * setProgram, that call queues a DbQueryTask with a ProjectCallback carrying the preset on
     * ImageUploader's executor; later calls set the program directly.
     */
    public final void updateChordLabels() {
        // Nothing is updated until both the chord panel and its program label exist.
        if (chordPanel != null && programLabel != null) {
            MidiEditor editor = chordSession;
            titleLabel.setText(editor.model.title);
            iconView.setImageResource(editor.model.type.trackIndex);
            iconView.setImageTintList(ColorStateList.valueOf(editor.model.index));
            PresetKey preset = editor.model.getType().program;
            // A track type with no program shows a fixed string resource and leaves the player
            // untouched.
            if (preset == null) {
                programLabel.setText(2131886525);
            } else {
                // Underscores in the group name become spaces, so Acoustic_Piano shows as Acoustic
                // Piano.
                programLabel.setText(preset.group.replaceAll("_", " "));
                SoundFontPlayer player = soundFontPlayer;
                if (player == null) {
                    player = new SoundFontPlayer();
                    soundFontPlayer = player;
                    pianoView.soundFontPlayer = player;
                    ImageUploader.instance.execute(new DbQueryTask(this, 9), new ProjectCallback(7, this, preset));
                } else {
                    pianoView.soundFontPlayer = player;
                    pianoView.setProgram(preset);
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Only the view with id midi is handled; each click either starts or stops a recording.
        if (v.getId() == R.id.midi) {
            if (recordingChapter == null) {
                MixSeekGroupView seekGroup = mixSeekGroup;
                seekGroup.setScrollAble(false);
                seekGroup.setPlayMode(1);
                // The chapter starts at the seek group's current position, cast to int.
                recordingChapter = new Chapter(1.0f, 0, 1, (int) seekGroup.getCurrentPosition());
                chapterStartMs = SystemClock.elapsedRealtime();
                // If the mode switch took effect, the scroll offset is converted from pixels to
                // time, and the mixer seeks there only when that time is before startOffset.
                // Otherwise playback is started directly.
                if (seekGroup.playMode == 1) {
                    long pos = seekGroup.groupView.pixelToTime(seekGroup.scrollView.getScrollX());
                    AudioMixer mixer = seekGroup.mixAudioPlayer;
                    if (pos < mixer.startOffset) {
                        mixer.seekTo(pos, true);
                    }
                } else {
                    seekGroup.mixAudioPlayer.play();
                }
                recordButton.setImageResource(R.drawable.ic_recorder_stop);
                // These controls stay disabled for the whole recording; stopRecording re-enables
                // the same six.
                setViewEnabled(mainPanel, false);
                setViewEnabled(recordIcon, false);
                setViewEnabled(stopButton, false);
                setViewEnabled(iconView, false);
                setViewEnabled(titleLabel, false);
                setViewEnabled(programLabel, false);
            } else {
                stopRecording();
            }
        }
    }
}
