package model;

/**
 * Plain holder; every field stays null until it is set.
 */
public final class StemTypeInfo {
    public String key;
    public String detail;
    public String label;
}
