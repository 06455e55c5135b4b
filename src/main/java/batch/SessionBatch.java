package batch;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.SessionState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ffmpeg.FfmpegTask;
import download.FileUtils;
import s.CommandSession;
import v4.DensityUtils;

/**
 * Runs ffmpeg commands through the first task. Setting cancelled stops new runs and makes any
 * result false.
 */
public final class SessionBatch {
    public final ArrayList sessions = new ArrayList();
    public volatile boolean cancelled;
    public Object logPath;

    public SessionBatch(int count) {
        for (int i = 0; i < count; i++) {
            sessions.add(new FfmpegTask());
        }
    }

    /**
     * Argument order: -i source, the given parameters, then -y (overwrite) and the target.
     */
    public final boolean convert(String source, String target, String[] parameters) {
        ArrayList arguments = new ArrayList();
        arguments.add("-i");
        arguments.add(source);
        arguments.addAll(Arrays.asList(parameters));
        arguments.add("-y");
        arguments.add(target);
        return execute(source, target, arguments);
    }

    public final boolean execute(String source, String target, List arguments) {
        if (cancelled) {
            return false;
        }
        FfmpegTask task = (FfmpegTask) sessions.get(0);
        String[] args = (String[]) arguments.toArray(new String[0]);
        CommandSession session = new CommandSession(args, FFmpegKitConfig.j);
        session.durationMs = DensityUtils.getMediaDuration(source);
        session.statisticsListener = task.callback;
        task.command = FFmpegKitConfig.a(args);
        task.sessionId = session.sessionId;
        task.session = session;
        FfmpegTask.sessions.put(Long.valueOf(session.sessionId), task);
        // Checked again after registering, since cancel may be set from another thread meanwhile.
        if (cancelled) {
            return false;
        }
        FFmpegKitConfig.b(session);
        // The session is unregistered however it ended.
        FfmpegTask.sessions.remove(Long.valueOf(session.sessionId));
        try {
            // The command and the session log go to a temp file. logPath becomes empty when
            // writing fails.
            File log = File.createTempFile("ffmpeg", ".log");
            FileUtils.writeFile(task.command + "\n" + session.getLogsAsText(), log, false);
            logPath = log.getAbsolutePath();
        } catch (IOException e) {
            logPath = "";
        }
        // Success needs no cancel, a completed session, a success return code and a non-empty
        // target file.
        return !cancelled && session.state == SessionState.COMPLETED && session.returnCode.isValueSuccess()
                && new File(target).length() > 0;
    }
}
