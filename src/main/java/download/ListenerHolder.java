package download;

public abstract class ListenerHolder {
    public static final RequestRegistry defaultListener = new RequestRegistry();
}
