package r5;

/**
 * Takes a boxed Boolean, so value may be null.
 */
public interface BooleanCallback {
    void invoke(Boolean value);
}
