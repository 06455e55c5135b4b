package chord;

// The chord being played and how many chords the shown list holds.
public final class ChordItem {
    public final ChordProgress chord;
    /**
     * The size of the shown list, not the index of chord.
     */
    public final int chordCount;

    public ChordItem(ChordProgress chord, int chordCount) {
        this.chord = chord;
        this.chordCount = chordCount;
    }
}
