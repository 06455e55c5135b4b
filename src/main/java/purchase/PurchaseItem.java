package purchase;

// One purchase of the store, as the billing manager keeps it.
public final class PurchaseItem {
    public String sku;
    public String purchaseToken;
    public String orderId;
    public long purchaseTime;
    public boolean purchased;
    public boolean acknowledged;
    public boolean upgradable;
    public boolean subscription;

    /**
     * Prints only the sku, the two flags and the time. The token and order id are left out.
     */
    @Override
    public String toString() {
        return "PurchaseItem(sku=" + sku + ", purchased=" + purchased + ", acknowledged=" + acknowledged + ", time=" + purchaseTime + ")";
    }
}
