/*
 * Plain mutable record of one stem selection's fields, with no behaviour of its own.
 */
package app.stem.model;

public final class StemSelection {
    public int endMs;
    public String label;
    public boolean selected;
    public int startMs;
    public String name;
    public int trackCount;
    public boolean restricted;
}
