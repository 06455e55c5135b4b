package app.elrivik;

/**
 * One keyboard row: its note name, pitch and row position.
 */
public final class KeyInfo {
    public final String noteName;
    public final byte pitch;
    /**
     * Compared with NoteBlock.row when a touch looks for a note.
     */
    public final int row;

    public KeyInfo(String noteName, byte pitch, int row) {
        this.row = row;
        this.pitch = pitch;
        this.noteName = noteName;
    }
}
