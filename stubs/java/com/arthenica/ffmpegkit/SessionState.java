// Stand-in for ffmpeg-kit's com.arthenica.ffmpegkit.SessionState (ffmpeg-kit is not on Maven Central).
package com.arthenica.ffmpegkit;

public enum SessionState {
    CREATED, RUNNING, FAILED, COMPLETED
}
