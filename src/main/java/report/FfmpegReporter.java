package report;

import android.util.Log;

import java.io.File;

import download.FileUtils;

public final class FfmpegReporter {
    private FfmpegReporter() {
    }

    /**
     * Logs only on failure. A null logPath puts the text "null" where the log would be.
     */
    public static void report(String logPath, String source, boolean failed) {
        if (failed) {
            String log = logPath == null ? null : FileUtils.readFile(new File(logPath));
            Log.w("ffmpeg", "conversion of " + source + " failed\n" + log);
        }
    }
}
