package analytics;

/**
 * A fixed key with a value that can be replaced later.
 */
public final class OptionalValue {
    public final String key;
    public Object value;

    public OptionalValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
