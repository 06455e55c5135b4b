package s;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.Level;
import com.arthenica.ffmpegkit.LogRedirectionStrategy;
import com.arthenica.ffmpegkit.Session;
import com.arthenica.ffmpegkit.SessionState;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;

import app.ffmpeg.StatisticsListener;

public class CommandSession implements Session {
    /**
     * Ids are unique within the process and start at 1; all sessions share the counter.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    public final long sessionId = NEXT_ID.getAndIncrement();
    public final String[] arguments;
    public final LogRedirectionStrategy logRedirectionStrategy;
    public final LinkedList logs = new LinkedList();
    public volatile SessionState state = SessionState.CREATED;
    public Date createTime = new Date();
    public Date startTime;
    public Date endTime;
    public ExitCode returnCode;
    public String failStackTrace;
    public StatisticsListener statisticsListener;
    public long durationMs;

    public CommandSession(String[] arguments, LogRedirectionStrategy strategy) {
        this.arguments = arguments;
        this.logRedirectionStrategy = strategy;
        // The session registers itself from the constructor, so it is listed before it starts.
        FFmpegKitConfig.addSession(this);
    }

    @Override
    public final long getSessionId() {
        return sessionId;
    }

    @Override
    public final String[] getArguments() {
        return arguments;
    }

    @Override
    public final void onStart() {
        state = SessionState.RUNNING;
        startTime = new Date();
    }

    @Override
    public final void onLog(Level level, String message) {
        // onLog and getLogs both lock the list, so a copy never overlaps an add.
        synchronized (logs) {
            logs.add(new LogEntry(sessionId, level, message));
        }
    }

    @Override
    public final void onStatistics(int timeMs, long size, double bitrate, double speed) {
        StatisticsListener listener = statisticsListener;
        if (listener != null) {
            // Percent capped at 100: 30000 ms of a 60000 ms duration gives 50. With durationMs at
            // 0 it reports 0.
            listener.onStatistics(durationMs > 0 ? (int) Math.min(100, timeMs * 100L / durationMs) : 0, size);
        }
    }

    @Override
    public final void onComplete(int code) {
        // returnCode is set before the volatile state, so a reader that sees COMPLETED also sees
        // the code.
        returnCode = new ExitCode(code);
        state = SessionState.COMPLETED;
        endTime = new Date();
    }

    @Override
    public final void onFailure(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        // The stack trace is kept as text.
        failStackTrace = writer.toString();
        state = SessionState.FAILED;
        endTime = new Date();
    }

    public final void waitForPendingMessages() {
    }

    /**
     * Returns a copy, so callers can iterate while logs keep arriving.
     */
    public final LinkedList getLogs() {
        synchronized (logs) {
            return new LinkedList(logs);
        }
    }

    /**
     * Messages are joined with no separator.
     */
    public final String getLogsAsText() {
        StringBuilder builder = new StringBuilder();
        for (Object entry : getLogs()) {
            builder.append(((LogEntry) entry).message);
        }
        return builder.toString();
    }
}
