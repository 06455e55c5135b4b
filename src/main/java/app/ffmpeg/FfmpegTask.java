package app.ffmpeg;

import java.util.HashMap;

public final class FfmpegTask implements FfmpegSession {
    public static final HashMap sessions = new HashMap();
    public StatisticsListener callback;
    public String command;
    public s.e_2 session;
    public long sessionId;
    public static boolean cancelled = false;
}
