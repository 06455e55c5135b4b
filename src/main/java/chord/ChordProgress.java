package chord;

// One chord of the song: where it starts, how long it lasts (ms) and its name.
public class ChordProgress {
    /**
     * The fields are mutable, so every holder of this object sees changes.
     */
    public int position;
    public int duration;
    public String name;

    public ChordProgress(int position, int duration, String name) {
        this.position = position;
        this.duration = duration;
        this.name = name;
    }
}
