package callback;

/**
 * A two-argument callback. Its result may be null, as SheetDismissListener returns.
 */
public interface BiCallback {
    Object invoke(Object first, Object second);
}
