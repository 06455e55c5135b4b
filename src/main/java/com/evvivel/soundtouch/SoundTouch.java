/*
 * Manages one native soundtouch instance, created in the constructor and held in nativeHandle.
 * release deletes that instance and zeroes the handle. detectBpm hands a file path to native BPM
 * detection.
 */
package com.evvivel.soundtouch;

public final class SoundTouch {
    public long nativeHandle = 0L;

    static {
        System.loadLibrary("soundtouch");
    }

    private final native void deleteInstance(long handle);

    private native float getBPM(String filePath);

    private static final native long newInstance();

    public final void release() {
        this.deleteInstance(this.nativeHandle);
        // The handle is zeroed after deletion so that a cleared handle stays recognizable.
        this.nativeHandle = 0L;
    }

    public final float detectBpm(String filePath) {
        return this.getBPM(filePath);
    }

    public SoundTouch() {
        this.nativeHandle = newInstance();
    }
}
