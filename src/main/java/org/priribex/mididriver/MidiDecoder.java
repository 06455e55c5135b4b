/*
 * Binds to the native "midi" library, loaded once at class initialization; init returns a long
 * that the other native methods take as their handle.
 */
package org.priribex.mididriver;

import java.util.List;

public class MidiDecoder {
    public long nativeHandle;

    static {
        System.loadLibrary("midi");
    }

    public native int close(long handle);

    public native long init(int sampleRate, int channelCount);

    public native int read(long handle, byte[] buffer);

    public native int seekTo(long handle, int positionMs);

    public native int setData(long handle, byte program, byte velocity, List<Note> notes, int startMs, int durationMs);
}
