package purchase;

// A purchase's state as the verify server reports it.
public final class PurchaseDetails {
    public final String sku;
    /**
     * startTime and expiryTime are kept as received. state, purchaseType and acknowledgementState
     * stay raw integer codes.
     */
    public final long startTime;
    public final long expiryTime;
    public final boolean autoRenewing;
    public final int state;
    public final int purchaseType;
    public final int acknowledgementState;

    public PurchaseDetails(String sku, long startTime, long expiryTime, boolean autoRenewing, int state, int purchaseType, int acknowledgementState) {
        this.sku = sku;
        this.startTime = startTime;
        this.expiryTime = expiryTime;
        this.autoRenewing = autoRenewing;
        this.state = state;
        this.purchaseType = purchaseType;
        this.acknowledgementState = acknowledgementState;
    }
}
