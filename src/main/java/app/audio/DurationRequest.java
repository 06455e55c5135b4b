package app.audio;

import java.lang.ref.SoftReference;

/**
 * A queued duration lookup; the target view is held softly.
 */
public final class DurationRequest {
    public final Object request;
    public final SoftReference viewRef;

    public DurationRequest(Object request, SoftReference viewRef) {
        this.request = request;
        this.viewRef = viewRef;
    }
}
