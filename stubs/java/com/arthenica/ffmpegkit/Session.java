// Stand-in for ffmpeg-kit's com.arthenica.ffmpegkit.Session: what FFmpegKitConfig needs from a session
// to deliver the logs, statistics and result of the ffmpeg/ffprobe run to it.
package com.arthenica.ffmpegkit;

public interface Session {
    long getSessionId();

    String[] getArguments();

    void onStart();

    void onLog(Level level, String message);

    void onStatistics(int timeMs, long size, double bitrate, double speed);

    void onComplete(int returnCode);

    void onFailure(Exception e);
}
