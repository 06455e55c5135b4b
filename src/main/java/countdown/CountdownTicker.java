package countdown;

// counts the offer down on the views it holds
public final class CountdownTicker {
    public Object handler;
    public long period;
    public Object views;
    public Object offer;
    public Object tick;
    public long endTime;
    public Object listener;

    /**
     * Clearing the listener also drops every pending message on the handler, so ticking stops.
     * handler, when set, must be an android.os.Handler.
     */
    public final void setListener(Object listener) {
        this.listener = listener;
        if (listener == null && handler != null) {
            ((android.os.Handler) handler).removeCallbacksAndMessages(null);
        }
    }
}
