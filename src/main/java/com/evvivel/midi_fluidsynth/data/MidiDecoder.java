/*
 * Declares native entry points in synth-lib for rendering a note list to audio, loaded once when
 * the class initializes. Each call after init takes the handle that init returns, which callers
 * keep in nativeHandle.
 */
package com.evvivel.midi_fluidsynth.data;

import java.util.List;

public class MidiDecoder {
    static {
        System.loadLibrary("synth-lib");
    }

    public long nativeHandle;

    public native int close(long handle);

    public native long init(int sampleRate, int channelCount, int bufferSize);

    public native int read(long handle, byte[] buffer);

    public native int setData(long handle, byte bank, byte program, String soundfontPath, List<Note> notes, int startMs, int durationMs);

    public native int seekTo(long handle, int positionMs);
}
