package app.audio.ui;

/**
 * name is also the key into the dialog's options per format.
 */
public final class QualityItem {
    public final String name;
    public final boolean lossless;
    public final float minRate;
    public final float maxRate;

    public QualityItem(String name, boolean lossless, float minRate, float maxRate) {
        this.name = name;
        this.lossless = lossless;
        this.minRate = minRate;
        this.maxRate = maxRate;
    }
}
