package convert;

import android.os.Handler;

import java.io.File;

import app.ffmpeg.FfmpegBatch;
import v4.DensityUtils;

// Converts a batch of audio files (BackgroundTask type 2); progress messages go to the handler.
public final class AudioConverter {
    public final Handler handler;
    public final File outputDir;
    public FfmpegBatch task;
    /**
     * volatile, so a cancel set on another thread is seen by the converting thread.
     */
    public volatile boolean isCancelled;

    public AudioConverter(Handler handler, File outputDir) {
        this.handler = handler;
        this.outputDir = outputDir;
    }

    /**
     * The name comes from the source path's hash plus the suffix, so the same source and suffix
     * always map to the same file in outputDir.
     */
    public String outputPathBuilder(String sourcePath, String suffix) {
        return new File(outputDir, DensityUtils.hash(sourcePath) + suffix).getPath();
    }
}
