package s;

import com.arthenica.ffmpegkit.Level;

/**
 * One log line of a session, carrying that session's id and level.
 */
public final class LogEntry {
    public final long sessionId;
    public final Level level;
    public final String message;

    public LogEntry(long sessionId, Level level, String message) {
        this.sessionId = sessionId;
        this.level = level;
        this.message = message;
    }
}
