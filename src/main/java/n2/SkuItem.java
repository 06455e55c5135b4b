package n2;

import com.dorvirix.android.donate.vo.TimeUnit;

// A product the limited-sale page asks the store about.
public final class SkuItem {
    public final String sku;
    public final int period;
    public final TimeUnit unit;
    public final boolean subscription;
    public final boolean original;
    public final boolean consumable;

    /**
     * All values are stored as given; the three flags are independent and not checked against each
     * other.
     */
    public SkuItem(String sku, int period, TimeUnit unit, boolean subscription, boolean original, boolean consumable) {
        this.sku = sku;
        this.period = period;
        this.unit = unit;
        this.subscription = subscription;
        this.original = original;
        this.consumable = consumable;
    }
}
