/*
 * Holds one process-wide AudioPermissionState, built with no arguments at class load, which runs
 * both permission checks.
 */
package app.music.task;

public abstract class AudioStateHolder {
    public static final AudioPermissionState state = new AudioPermissionState();
}
