package k2;

import com.dorvirix.android.donate.components.activity.LimitedSaleActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// The sale is over: the page closes.
public final class CountdownFinishedCallback implements Function0<Object> {
    public final LimitedSaleActivity activity;
    public final int mode;

    public CountdownFinishedCallback(LimitedSaleActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * The finishing check keeps a page that is already closing from being finished twice. Always
     * returns Unit.INSTANCE.
     */
    @Override
    public Object invoke() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
        return Unit.INSTANCE;
    }
}
