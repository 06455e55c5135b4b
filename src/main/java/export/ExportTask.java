package export;

import app.ffmpeg.FfmpegBatch;

public final class ExportTask {
    /**
     * volatile so a cancel set on one thread is seen by the export thread.
     */
    public volatile boolean cancelled;
    public FfmpegBatch ffmpegBatch;
}
