package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.slider.Slider;

import java.util.List;

import player.PreviewPlayer;
import app.audio.ui.ProgressDialogHelper;
import app.audio.ui.RenameDialog;
import app.callbacks.BackPressCallback;
import app.callbacks.DialogActionListener;
import app.callbacks.ObserverDispatcher;
import app.music.task.SettingsHolder;
import app.splash.AudioPreviewClickListener;
import app.splash.AudioPreviewResultListener;
import app.stem.model.AudioFile;
import app.stem.model.MediaItem;
import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.AudioPreviewVM;

public class AudioPreviewActivity extends BaseActivity<AudioPreviewVM> {
    public static final int UNUSED_FLAG = 0;
    public final PreviewPlayer player = new PreviewPlayer();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MediaItem currentItem;
    public ProgressDialogHelper progressDialogHelper;
    public TextView titleView;
    public TextView positionView;
    public TextView durationView;
    public Slider slider;
    public boolean isRemote;
    public boolean playerPrepared;
    public boolean playing;
    public boolean isSeeking;
    public boolean exitAllowed = true;
    /**
     * Moves the slider along every 200 ms while playing; the loop ends once playing is false or
     * the player stops.
     */
    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // Playback that ended on its own resets the button and ends the loop through
            // stopPlayback.
            if (!player.isPlaying()) {
                stopPlayback();
                return;
            }
            // While the user drags, the slider is left alone so it does not jump back.
            if (!isSeeking) {
                // Clamped to valueTo so a position past the slider's end cannot leave its range.
                slider.setValue(Math.min(slider.getValueTo(), player.getPosition()));
            }
            handler.postDelayed(this, 200);
        }
    };

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_preview;
    }

    @Override
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(AudioPreviewVM.class);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        titleView = findViewById(R.id.title_view);
        positionView = findViewById(R.id.tv_time);
        durationView = findViewById(R.id.tv_duration);
        slider = findViewById(R.id.slider);
        findViewById(R.id.btn_share).setOnClickListener(new AudioPreviewClickListener(this, 0));
        findViewById(R.id.btn_prev).setOnClickListener(new AudioPreviewClickListener(this, 1));
        findViewById(R.id.btn_next).setOnClickListener(new AudioPreviewClickListener(this, 2));
        findViewById(R.id.playButton).setOnClickListener(new AudioPreviewClickListener(this, 3));
        findViewById(R.id.btn_rename).setOnClickListener(v -> {
            if (currentItem instanceof AudioFile) {
                new RenameDialog().showRenameDialog(this, R.string.rename, R.string.rename, ((AudioFile) currentItem).title, new AudioPreviewResultListener(this));
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(v -> {
            if (currentItem instanceof AudioFile) {
                new AlertDialog.Builder(this).setMessage(R.string.dig_del_msg).setPositiveButton(R.string.common_confirm, new DialogActionListener(this, 4)).setNegativeButton(R.string.common_cancel, null).show();
            }
        });
        // Reaching the end stops the ticker and resets the play button like a manual stop.
        player.completionListener = mp -> stopPlayback();
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 1));
    }

    @Override
    public final void bindData() {
        Intent intent = getIntent();
        List items = intent.getParcelableArrayListExtra("k_data");
        int index = intent.getIntExtra("k_index", 0);
        AudioPreviewVM vm = viewModel;
        // The observer is added before the checks below, so it exists even when the page finishes
        // at once.
        vm.previewState.observe(this, new ObserverDispatcher(this, 6));
        // A missing list or an index past its end closes the page without previewing.
        if (items == null || index >= items.size()) {
            finish();
            return;
        }
        vm.currentTrack = (MediaItem) items.get(index);
        // Simple mode previews the given list directly; otherwise the state follows the settings
        // entries.
        if (intent.getBooleanExtra("k_simple_mode", false)) {
            vm.previewList = items;
            vm.position = index;
            vm.previewState.setValue(vm.currentTrack);
        } else {
            vm.previewState.addSource(SettingsHolder.settings.entriesLive, new ObserverDispatcher(vm, 21));
        }
    }

    public final void startPlayback() {
        if (currentItem == null) {
            return;
        }
        player.prepare(currentItem.path, currentItem.getDuration());
        player.start();
        playing = true;
        findViewById(R.id.playButton).setSelected(true);
        // Removing first keeps a single ticker loop when playback restarts.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    public final void stopPlayback() {
        // Cleared first so a ticker run already queued returns without touching the slider.
        playing = false;
        player.pause();
        handler.removeCallbacks(ticker);
        findViewById(R.id.playButton).setSelected(false);
    }

    public final void finishPreview() {
        stopPlayback();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ticker is removed and the player released so nothing runs on a destroyed page.
        handler.removeCallbacks(ticker);
        player.release();
    }
}
