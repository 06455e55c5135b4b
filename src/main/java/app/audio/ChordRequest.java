package app.audio;

import java.lang.ref.SoftReference;

import chordmodel.Chord;

/**
 * The view is held softly, so a queued request does not keep it alive.
 */
public final class ChordRequest {
    public final Chord chord;
    public final SoftReference viewRef;

    public ChordRequest(Chord chord, SoftReference viewRef) {
        this.chord = chord;
        this.viewRef = viewRef;
    }
}
