package callback;

public interface ResponseCallback {
    void onSuccess(int requestId, String response);

    void onError(int requestId, int code);

    /**
     * By default every code is retried. When this says no, ResponseCallbackWrapper reports 5
     * instead.
     */
    default boolean shouldRetry(int code) {
        return true;
    }
}
