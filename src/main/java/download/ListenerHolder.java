/*
 * Holds the single shared RequestRegistry, which is created when the class loads.
 */
package download;

public abstract class ListenerHolder {
    public static final RequestRegistry instance = new RequestRegistry();
}
