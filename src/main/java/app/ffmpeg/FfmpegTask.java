package app.ffmpeg;

import java.util.HashMap;

import s.CommandSession;

public final class FfmpegTask implements FfmpegSession {
    /**
     * Static and shared by all tasks; cancelAll removes entries keyed by session id.
     */
    public static final HashMap sessions = new HashMap();
    public StatisticsListener callback;
    public String command;
    public CommandSession session;
    public long sessionId;
    public static boolean cancelled = false;
}
