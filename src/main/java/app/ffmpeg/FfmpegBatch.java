package app.ffmpeg;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.SessionState;

import java.util.ArrayList;
import java.util.Iterator;

import batch.SessionBatch;
import download.MessageCallback;
import s.CommandSession;

public final class FfmpegBatch implements MessageCallback {

    public ProgressListener listener;
    public SessionBatch batch;

    @Override
    public void onMessage(int what, int arg1, int arg2, Object obj) {
        if (listener != null) {
            // Only arg1 is forwarded as progress; what, arg2 and obj are ignored.
            listener.onProgress(arg1);
        }
    }

    public void cancelAll() {
        // Requires init to have run first; otherwise batch is null and this throws.
        SessionBatch data = batch;
        data.cancelled = true;

        // The casts assume every session in the batch is an FfmpegTask.
        ArrayList<FfmpegSession> tasks = (ArrayList<FfmpegSession>) data.sessions;
        for (FfmpegSession item : tasks) {
            FfmpegTask task = (FfmpegTask) item;
            task.command = null;
            CommandSession sessions = task.session;
            if (sessions == null) {
                // With no session yet, 0 is passed to the native cancel.
                FFmpegKitConfig.nativeFFmpegCancel(0L);
            } else {
                // Only running sessions get a native cancel, but every task's entry leaves the
                // shared map.
                if (sessions.state == SessionState.RUNNING) {
                    FFmpegKitConfig.nativeFFmpegCancel(sessions.sessionId);
                }
                FfmpegTask.sessions.remove(Long.valueOf(task.session.sessionId));
            }
        }
    }

    public void init() {
        SessionBatch data = new SessionBatch(1);
        batch = data;
        StatisticsListener listener = new com.google.firebase.remoteconfig.b(this, 3);
        // The batch is new, so this loop only sees sessions its constructor added.
        Iterator<FfmpegSession> iter = ((ArrayList<FfmpegSession>) data.sessions).iterator();
        while (iter.hasNext()) {
            FfmpegTask task = (FfmpegTask) iter.next();
            task.callback = listener;
        }
    }
}
