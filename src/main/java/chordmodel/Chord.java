package chordmodel;

public final class Chord {
    public final String name;
    /**
     * Both arrays stay null until assigned, because the constructor sets only name.
     */
    public int[] first;
    public int[] second;

    public Chord(String name) {
        this.name = name;
    }
}
