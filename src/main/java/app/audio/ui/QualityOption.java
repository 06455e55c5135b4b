package app.audio.ui;

public final class QualityOption {
    public final int titleRes;
    public final String rate;
    public final String rateUnit;
    public final String value;
    public final String unit;
    public final boolean locked;
    public final int bitrate;
    public final String[] extensions;

    public QualityOption(int titleRes, String rate, String rateUnit, String value, String unit, boolean locked, int bitrate, String[] extensions) {
        this.titleRes = titleRes;
        this.rate = rate;
        this.rateUnit = rateUnit;
        this.value = value;
        this.unit = unit;
        this.locked = locked;
        this.bitrate = bitrate;
        this.extensions = extensions;
    }

    public final String getLabel() {
        // With rate "44.1", rateUnit "kHz", value "320" and unit "kbps", this gives "44.1kHz
        // 320kbps". A null rate drops the first part, and a null value leaves only unit.
        return (rate == null ? "" : rate + rateUnit + " ") + (value == null ? unit : value + unit);
    }
}
