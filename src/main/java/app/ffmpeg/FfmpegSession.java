package app.ffmpeg;

/**
 * Declares no members; implementers need add nothing.
 */
public interface FfmpegSession {
}
