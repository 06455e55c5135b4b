package billing;

import kotlin.jvm.functions.Function0;

import editor.EditorCallbacks;
import policy.AdPolicy;

public final class AckCallback implements Function0 {
    public final int mode;
    public final Object target;
    public final Object arg;

    public AckCallback(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 9:
                // counts a chance to show the placement's ad
                ((AdPolicy) ((EditorCallbacks) target).target).onVideoViewed((String) arg);
                return null;
            case 12:
                // the chords of the opened project, read from its chord file
                return ((response.ResponseHandler) target).parse((String) arg);
            default:
                throw new IllegalStateException("AckCallback mode " + mode);
        }
    }
}
