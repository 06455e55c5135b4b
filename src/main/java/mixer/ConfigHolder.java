package mixer;

import android.app.Activity;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.audio.mix.ExportOptions;
import app.audio.mix.WaveExportTask;
import app.audio.ui.ProgressDialogHelper;
import app.audio.ui.QualityOption;
import app.callbacks.DialogActionListener;
import app.preset.ui.ExportResultCallback;
import app.preset.ui.ProgressUpdateListener;
import callback.BiCallback;
import download.ImageUploader;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class ConfigHolder {
    public final Object owner;
    public Object payload;
    public Object target;
    public Object options;
    public Object ffmpegBatch;

    public ConfigHolder(Activity activity) {
        this.owner = activity;
    }

    /**
     * Shows the progress dialog before starting the WAV render; ExportResultCallback gets the
     * final output file.
     */
    public final void startMix(String name, String suffix, QualityOption option, List tracks, int endTime, float volume, BiCallback callback) {
        Activity activity = (Activity) owner;
        // A fresh AtomicBoolean for each export, replacing the one from any earlier run.
        target = new AtomicBoolean(false);
        ProgressDialogHelper helper = new ProgressDialogHelper(activity, R.string.txt_progress, R.string.cancel, new DialogActionListener(this, 6));
        payload = helper;
        helper.dialog.show();
        ExportOptions exportOptions = new ExportOptions(new ProgressUpdateListener(this));
        options = exportOptions;
        File dir = new File(activity.getFilesDir(), "studio/");
        dir.mkdirs();
        File out = new File(dir, name + suffix);
        // Never overwrites an existing file: if song.mp3 exists the output is song(1).mp3, then
        // song(2).mp3.
        for (int i = 1; out.exists(); i++) {
            out = new File(dir, name + "(" + i + ")" + suffix);
        }
        // The WAV always goes to the one cache file, mix.wav, which each export writes again.
        String wavPath = new File(activity.getCacheDir(), "mix.wav").getAbsolutePath();
        ImageUploader.instance.execute(new WaveExportTask(exportOptions, endTime, tracks, volume, wavPath),
                new ExportResultCallback(this, callback, tracks, suffix, out, option));
    }
}
