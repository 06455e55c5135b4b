package app.upload;

import androidx.media3.exoplayer.source.i_2;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import net.UrlChecker;

public abstract class CachedFile {
    public final UrlChecker urlChecker;
    public final String taskDir;
    public final UploadOutcome result = new UploadOutcome();
    public OnSuccessListener<UploadOutcome> successListener;
    public OnFailureListener failureListener;
    public Exception error;
    public String url = "";
    public String name = "";
    public boolean aborted;
    public boolean open;
    public boolean canceled;
    public boolean successful;
    public boolean running;
    public long bytesDone;
    public long bytesTotal;
    public i_2 closeEvent;
    public Runnable progressListener;

    public CachedFile(UrlChecker urlChecker, String taskDir) {
        this.urlChecker = urlChecker;
        this.taskDir = taskDir;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void retry();

    /**
     * Marks the job canceled so a failure arriving after this is not reported.
     */
    public final void abort() {
        canceled = true;
        running = false;
        stop();
    }

    /**
     * Stops without marking canceled, so later failures are still reported.
     */
    public final void close() {
        running = false;
        stop();
    }

    /**
     * Values are stored before the listener runs, so it reads the current counts.
     */
    public final void updateProgress(long done, long total) {
        bytesDone = done;
        bytesTotal = total;
        if (progressListener != null) {
            progressListener.run();
        }
    }

    public final void fail(Exception e) {
        // running is cleared even for a canceled job, but the error is neither kept nor reported.
        running = false;
        if (canceled) {
            return;
        }
        error = e;
        if (failureListener != null) {
            failureListener.onFailure(e);
        }
    }
}
