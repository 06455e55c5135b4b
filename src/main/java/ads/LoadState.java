package ads;

/**
 * A fresh state is neither reported nor succeeded.
 */
public final class LoadState {
    public boolean reported;
    public boolean succeeded;
}
