/*
 * Holds a track id, track index and preset program; the copy constructor shares the same PresetKey
 * object.
 */
package app.mix;

import app.preset.PresetKey;

public final class MixProgramRef {
    public PresetKey program;

    public int trackId, trackIndex;

    public MixProgramRef(MixProgramRef t) {
        this.trackId =t.trackId;
        this.trackIndex =t.trackIndex;
        this.program =t.program;
    }

    public MixProgramRef(int trackId, int trackindex, PresetKey program) {
        this.trackId = trackId;
        this.trackIndex = trackindex;
        this.program = program;
    }

    /**
     * Yields an empty string for every instance.
     */
    @Override
    public final String toString() {
        return "";
    }
}
