/*
 * Runs the recorder panel of a mix line: it inflates the panel, wires the record toggle and a
 * second button to onClick, and registers a device listener so the toggle can follow whether an
 * audio output device exists. requestRecording is the entry point. It stops a running take, or
 * checks the record-audio permission and notification state before startRecording creates a
 * uniquely named WAV file, prepares and starts the RecordSession, puts a SoundSource on the
 * transport track and starts mix playback. While a take runs, the controller sits in the mix
 * player's decoderListeners so onItemStateChanged can scroll the detail view. stopRecording undoes
 * this through resetRecorder and tells AudioRecorderService action 2, after action 1 on start.
 */
package app.preset.ui;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.NoiseSuppressor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.NotificationManagerCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import actions.ActionListener;
import app.music.task.AppStateHolder;
import app.music.task.AudioPermissionState;
import app.audio.AudioDeviceListener;
import app.audio.ui.DialogClickListener;
import media.PermissionHelper;
import app.audio.ui.DialogState;
import download.FileUtils;
import app.mix.MixPlaybackListener;
import app.mix.Track;
import app.audio.mix.MixListener;
import waveform.PeakBuffer;
import playback.SoundSource;
import recording.ChannelGroup;
import recording.InputChannel;
import recording.RecordSession;
import recording.SourceSlot;
import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.service.AudioRecorderService;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.line.MixLineDetailView;
import wav.WavFileWriter;
import app.waveform.WaveformRenderer;
import app.waveform.WaveformSegment;

/**
 * Recording controller managing the audio capture interaction within a mix line.
 *
 * <p>Inflates the recorder item, starts and stops the recording session
 * and keeps the mix playback and the line detail view in sync with it.
 */
public final class RecordController implements MixPlaybackListener, View.OnClickListener, MixListener {

    public final View rootView;
    public final ImageView recordButtonIcon;
    public final ImageView stopIcon;
    public final Switch noiseSwitch;
    public final ImageView recordButton;
    public final MixLineDetailView lineDetail;
    public final TextView titleView;
    public final ViewGroup container;
    public final AudioPermissionState audioDevices;
    public final RecordSession session;
    public final AppCompatActivity activity;
    public final ActivityResultLauncher permissionLauncher;
    public final MixLineHolder host;
    /**
     * Not assigned in this class; it must be set before startRecording, stopRecording or
     * resetRecorder run, since each dereferences it.
     */
    public MixSeekGroupView mixView;
    public WaveformSegment ioSession;
    /**
     * Built on the first take and reused for later ones; startRecording resets it and moves its
     * start to the current playhead.
     */
    public SoundSource writer;
    /**
     * Its player points at the live SoundSource only during a take; every place that changes
     * player also calls updateDuration.
     */
    public Track transport;
    public WaveformRenderer mixPlayer;
    /**
     * Created lazily by the first successful startRecording and zeroed on later ones;
     * resetRecorder reads it without a null check, so it expects a take to have started.
     */
    public PeakBuffer peakBuffer;
    public final View itemView;
    public long lastTick;

    /**
     * Initialize a new {@code RecordController} instance and inflate its
     * recorder item into the given parent.
     */
    public RecordController(
            View rootView,
            ImageView recordButtonIcon,
            ImageView stopIcon,
            ViewGroup container,
            BaseActivity activity,
            MixLineHolder host,
            ActivityResultLauncher permissionLauncher) {
        this.rootView = rootView;
        this.recordButtonIcon = recordButtonIcon;
        this.stopIcon = stopIcon;
        this.activity = activity;
        this.host = host;
        this.permissionLauncher = permissionLauncher;

        // Inflated with attachToRoot false, so the panel is kept in itemView and not added to
        // container here.
        View view = LayoutInflater.from(container.getContext()).inflate(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.layout.layout_record_controller, container, false);
        // Giving the root a listener that does nothing makes it clickable, so taps on the panel
        // background stop at the panel.
        view.setOnClickListener(new NoOpClickListener());
        Switch noise = (Switch) view.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.enable_switch);
        ImageView record = (ImageView) view.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.record);
        MixLineDetailView detailView = (MixLineDetailView) view.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.detail_view);
        TextView textView = (TextView) view.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.text_view);
        TextView labelView = (TextView) view.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.label_view);
        // The label is a string resource followed by a trailing space.
        labelView.setText(activity.getString(2131886138) + " ");
        ViewGroup itemContainer = (ViewGroup) view.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.item_container);
        record.setOnClickListener(this);
        // This second button reaches onClick's last branch, which asks the host to reset its item.
        view.findViewById(2131296482).setOnClickListener(this);
        this.noiseSwitch = noise;
        this.recordButton = record;
        this.itemView = view;
        this.lineDetail = detailView;
        this.titleView = textView;
        this.container = itemContainer;
        this.session = new RecordSession();
        // stopRecording reaches resetRecorder through this listener reference, so it must point
        // back at this controller.
        this.session.listener = this;
        AudioPermissionState audioState = new AudioPermissionState(activity);
        this.audioDevices = audioState;
        // The toggle starts selected only when an output device is present; its selected state
        // later decides whether the SoundSource is active.
        record.setSelected(audioState.hasOutputDevice());
        RecorderHolder holder = new RecorderHolder(this);
        List listeners = (List) audioState.videoSlot;
        // The contains check keeps an equal holder from being added twice if the registration code
        // runs again on the same state.
        if (!listeners.contains(holder)) {
            listeners.add(holder);
            // The device callback is registered once, with the first listener.
            if (listeners.size() == 1 && !audioState.audioFlag) {
                AudioDeviceListener audio = new AudioDeviceListener(audioState);
                audioState.extraSlot = audio;
                ((AudioManager) audioState.audioSlot).registerAudioDeviceCallback(audio, null);
                audioState.audioFlag = true;
            }
        }
        // The switch is only hidden; its checked value is still read and passed to prepare in
        // startRecording.
        if (!NoiseSuppressor.isAvailable()) {
            noise.setVisibility(View.GONE);
        }
        // The host gets the item container and both text views, so it can fill them itself.
        host.bindViews(itemContainer, textView, labelView);
    }

    /**
     * True only if the group exists, has at least one slot and every slot's recorder reports state
     * 1. With slot states 1 and 0 the loop returns false at the second slot. A null group or an
     * empty slot list also gives false.
     */
    public final boolean isRecording() {
        RecordSession recorder = session;
        ChannelGroup group = recorder.group;
        if (group == null) {
            return false;
        }
        ArrayList slots = group.slots;
        if (slots.isEmpty()) {
            return false;
        }
        // Recording only while every slot reports state 1.
        Iterator iterator = slots.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (((SourceSlot) next).recorder.getState() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Run through the session listener from stopRecording. It closes the writer, detaches it from
     * the transport, refreshes the mix player, restores the controls and finishes the peak data.
     */
    public final void resetRecorder() {
        SoundSource writeSoundSource = writer;
        if (writeSoundSource != null) {
            try {
                // A failing close does not stop the rest of the reset.
                writeSoundSource.close();
            }
            catch (IOException e) {
            }

            transport.player = null;
            transport.updateDuration();
        }

        // Runs even when no writer existed, so the mix player is refreshed on every reset.
        mixView.refreshAudioPlayer();
        this.rootView.setEnabled(true);
        this.recordButtonIcon.setEnabled(true);
        this.stopIcon.setImageResource(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.drawable.ic_recorder_start);
        PeakBuffer peakBuffer = this.peakBuffer;

        // A partly filled bucket is flushed first. If no peak was recorded, maxLevel takes the
        // last stored level: with count 3 and levels 0, 0, 5 it becomes 5.
        if (peakBuffer.bucketFill != 0) {
            peakBuffer.flushBucket();

            if (peakBuffer.maxLevel == 0) {
                peakBuffer.maxLevel = peakBuffer.levels[peakBuffer.count - 1];
            }
        }
    }

    /**
     * Creates the output file, prepares and starts the session, then puts the mix into play mode.
     * Both failure paths leave the UI as it was.
     */
    public final void startRecording() {
        ArrayList inputList = new ArrayList();
        WavFileWriter outputFile = null;
        // One input channel with gain 1.0 is the only source handed to prepare.
        inputList.add(new InputChannel(1.0F, 0, 2, null));

        File recordDir = AppStateHolder.state.getRecordDir();
        String date = DateFormat.format("yyyyMMdd-HHmmss", new Date()).toString();
        boolean checked = this.noiseSwitch.isChecked();
        RecordSession session = this.session;

        String fileName = FileUtils.withExtension(date, ".wav");
        File output = new File(recordDir, fileName);
        // A take within the same second as the last one gets a name of its own.
        for (int i = 1; output.exists(); i++) {
            output = new File(recordDir, FileUtils.withExtension(date + "_" + i, ".wav"));
        }
        // Set before prepare. If prepare throws, it is cleared and the local outputFile stays
        // null, so nothing after the try runs.
        session.outputFile = new WavFileWriter(output);
        try {
            session.prepare(checked, inputList, output);
            // The counters are reset after prepare, fixing the session at 2 channels and 48 kHz
            // for this take.
            session.frameCount = 0L;
            session.channels = 2;
            session.rateKhz = 48;
            outputFile = session.outputFile;
        }
        catch (Exception e) {
            e.getMessage();
            session.outputFile = null;
        }

        if (outputFile != null) {
            SoundSource wavePlayer = this.writer;
            // The first take builds the source at the current playhead in milliseconds, active if
            // the record toggle is selected.
            if (wavePlayer == null) {
                boolean selected = this.recordButton.isSelected();
                int playhead = (int) mixView.getMixAudioPlayer().getPlaybackPositionMs();
                this.writer = new SoundSource(playhead, selected);
            }
            else {
                try {
                    wavePlayer.reset();
                    SoundSource soundSource = this.writer;
                    soundSource.startMs = (int) mixView.getMixAudioPlayer().getPlaybackPositionMs();
                    boolean selected = this.recordButton.isSelected();
                    boolean active = soundSource.active;
                    // Same toggle rule as in onClick: the sink is released only when going from
                    // active to inactive, then the flag follows the toggle.
                    if (active != selected) {
                        if (active) {
                            soundSource.sink.release();
                        }
                        soundSource.active = selected;
                    }
                }
                catch (IOException e) {}
            }

            // The source is attached before session.start. If start throws, it is detached again
            // and the method returns before any control is disabled.
            transport.player = this.writer;
            transport.updateDuration();
            try {
                if (session.outputFile != null) {
                    session.start();
                }
            }
            catch (Exception e) {
                e.getMessage();
                transport.player = null;
                transport.updateDuration();
                return;
            }
            if (this.peakBuffer == null) {
                this.peakBuffer = new PeakBuffer();
                PeakBuffer peakBuffer = this.peakBuffer;
                // perBucket is set to 48000, the same number as the 48 kHz rate set on the session
                // above.
                peakBuffer.sampleCount = 2;
                peakBuffer.perBucket = 48000;
            }
            else {
                PeakBuffer peakBuffer = this.peakBuffer;
                // Reusing the buffer means zeroing every counter, so peaks from the previous take
                // don't carry over.
                peakBuffer.maxLevel = 0;
                peakBuffer.count = 0;
                peakBuffer.sum = 0L;
                peakBuffer.index = 0;
                peakBuffer.bucketFill = 0;
            }
            ArrayList playbackList = this.mixView.getMixAudioPlayer().decoderListeners;
            // Guards against a second registration, which would deliver each callback twice.
            if (!playbackList.contains(this)) {
                playbackList.add(this);
            }

            MixLineDetailView mixLineDetailView = this.lineDetail;
            // The detail view stops taking touches so the user cannot move it while
            // onItemStateChanged scrolls it.
            mixLineDetailView.setTouchable(false);
            // The timeline plays along with the take; stopRecording undoes each of these.
            this.rootView.setEnabled(false);
            this.recordButtonIcon.setEnabled(false);
            this.stopIcon.setImageResource(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.drawable.ic_recorder_stop);
            mixView.setScrollAble(false);
            // Play mode 1 with scrolling off holds for the whole take; stopRecording sets mode 0
            // and turns scrolling back on.
            mixView.setPlayMode(1);
            mixView.getMixAudioPlayer().play();
        }
    }

    public final void stopRecording() {
        MixSeekGroupView mixSeekGroupView = this.mixView;
        ArrayList playbackList = mixSeekGroupView.getMixAudioPlayer().decoderListeners;
        // Removing the listener first stops the scroll callbacks before the transport and session
        // are torn down.
        playbackList.remove(this);

        transport.player = null;
        transport.updateDuration();
        RecordSession recorder = session;
        try {
            // This listener is the controller itself, set in the constructor, so this call runs
            // resetRecorder. running is cleared only after it returns without throwing.
            RecordController listener = recorder.listener;
            if (listener != null) {
                listener.resetRecorder();
            }
            recorder.running = false;
        }
        catch (Exception e) {
            e.getMessage();
        }
        // Flags the mix player as interrupted; scrolling, play mode and touch are restored after
        // that.
        mixView.getMixAudioPlayer().interrupted = true;

        mixView.setScrollAble(true);
        mixView.setPlayMode(0);
        lineDetail.setTouchable(true);

        Intent recorderService = new Intent(activity, AudioRecorderService.class);
        // Action 2 goes to the service on stop; requestRecording sends action 1 when it starts a
        // take.
        recorderService.putExtra("action_key", 2);
        activity.startService(recorderService);
    }

    public final void requestRecording() {
        // One call toggles: a running take is stopped, otherwise the permission and notification
        // checks below decide how to start.
        if (isRecording()) {
            stopRecording();
        }
        else {
            String[] permissions = {"android.permission.RECORD_AUDIO"};
            AppCompatActivity activity = this.activity;

            if (!PermissionHelper.hasPermissions(activity, permissions)) {
                // This branch only asks for the permission; no take starts in this call.
                permissionLauncher.launch(new String[]{"android.permission.RECORD_AUDIO"});
            }
            else if (activity == null ? false : NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                startRecording();
                Intent recorderService = new Intent(activity, AudioRecorderService.class);
                recorderService.putExtra("action_key", 1);
                activity.startService(recorderService);
            }
            else {
                // Notifications are off: show the tip dialog unless the user turned it off.
                if (AppStateHolder.state.settings.prefs.getBoolean("rd_notify_tip", true)) {
                    DialogState dialogState = new DialogState(activity);
                    // The dialog cannot be cancelled and shows a checkbox. Its button labels are
                    // string resources, and its callback is an ActionListener with code 29.
                    dialogState.enabled = false;
                    dialogState.dismissed = true;
                    dialogState.selectedIndex = 2131886210;
                    dialogState.pendingIndex = pelmeto.musicmaker.audioeditor.djmix.evnotec.R.string.open;
                    dialogState.callback = new ActionListener(this, dialogState, 29);

                    // The dialog is built only once per DialogState and reused while that state
                    // lives.
                    if (dialogState.dialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        String message = dialogState.title;
                        if (message != null) {
                            builder.setMessage(message);
                        }
                        boolean checkDismiss = dialogState.dismissed;
                        View checkView = null;
                        // The checkbox view is inflated only when dismissed is true, which it is
                        // here.
                        if (checkDismiss) {
                            checkView = LayoutInflater.from(activity).inflate(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.layout.layout_record_controller_2, null, false);
                            dialogState.checkBox = (AppCompatCheckBox) checkView.findViewById(R.id.checkbox);
                            dialogState.checkBox.setText(activity.getString(2131886507));
                        }

                        if (checkView != null) {
                            builder.setView(checkView);
                        }

                        builder.setCancelable(dialogState.enabled);
                        int negativeRes = dialogState.selectedIndex;
                        // A -1 negative resource falls back to a default label; 0 means no
                        // negative button.
                        if (negativeRes == -1) {
                            negativeRes = 2131886210;
                        }
                        if (negativeRes != -1 && negativeRes != 0) {
                            builder.setNegativeButton(activity.getString(negativeRes), new DialogClickListener(dialogState, 0));
                        }
                        int positiveRes = dialogState.pendingIndex;
                        if (positiveRes == -1 || positiveRes != -1) {
                            // A -1 positive resource falls back to a default string label.
                            builder.setPositiveButton(activity.getString(positiveRes == -1 ? 2131886211 : positiveRes), new DialogClickListener(dialogState, 1));
                        }

                        dialogState.dialog = builder.create();
                    }

                    Dialog dialog = dialogState.dialog;
                    // Not shown again while it is already on screen.
                    if (dialog != null && !dialog.isShowing()) {
                        dialogState.dialog.show();
                    }
                }
                else {
                    startRecording();
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Selecting the toggle needs an output device; without one a toast is shown and the toggle
        // stays off. Deselecting always works.
        if (id == pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.record) {
            if (view.isSelected()) {
                view.setSelected(false);
            }
            else if (audioDevices.hasOutputDevice()) {
                view.setSelected(true);
            }
            else {
                DensityUtils.showToast(view.getContext().getApplicationContext(), 2131886195);
            }

            // During a take the change goes straight to the live source, with the same
            // release-on-deactivate rule as startRecording.
            SoundSource soundSource = transport.player;
            if (soundSource != null) {
                boolean selected = view.isSelected();
                boolean active = soundSource.active;
                if (active != selected) {
                    if (active) {
                        soundSource.sink.release();
                    }

                    soundSource.active = selected;
                }
            }
        }
        else if (id == 2131296482) {
            host.resetItem();
        }
    }

    /**
     * These playback callbacks need no action from this controller.
     */
    @Override
    public void onStopped() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onItemStateChanged(int index, boolean limited) {
        // Scrolls the detail view horizontally to index, but only in mode 0; the limited flag is
        // not used.
        MixLineDetailView mixLineDetailView = this.lineDetail;
        if (mixLineDetailView.mode == 0) {
            mixLineDetailView.scrollTo(index, 0);
        }
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onRelease() {
    }
}
