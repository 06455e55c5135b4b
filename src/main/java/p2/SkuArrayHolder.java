package p2;

import com.dorvirix.android.donate.vo.TimeUnit;

public final class SkuArrayHolder {
    /**
     * Cached once because values() builds a new array on every call.
     */
    public static final TimeUnit[] items = TimeUnit.values();

    private SkuArrayHolder() {
    }
}
