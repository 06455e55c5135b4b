package i2;

// A product the app sells: its store id, its rank among the plans (code), the plan length in months
// (12 lifetime/year, 3, 1), whether it is a subscription and whether it is confirmed locally only.
public final class SkuEntry {
    public final String productId;
    public final int code;
    public final int period;
    public final boolean subscription;
    public final boolean localOnly;
    /**
     * Only the yearly plan in PurchaseCache sets this.
     */
    public final boolean freeTrial;
    public boolean enabled = true;

    public SkuEntry(String productId, int code, int period, boolean subscription, boolean localOnly, boolean freeTrial) {
        this.productId = productId;
        this.code = code;
        this.period = period;
        this.subscription = subscription;
        this.localOnly = localOnly;
        this.freeTrial = freeTrial;
    }
}
