package app.stem.model;

public final class StemSelection {
    public int endMs;
    public String label;
    public boolean selected;
    public int startMs;
}
