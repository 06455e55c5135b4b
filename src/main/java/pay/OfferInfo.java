package pay;

// the offer the pro page counts down: its sku, whether it is a stored discount, and the time left
public final class OfferInfo {
    public final boolean discounted;
    public final String sku;
    /**
     * Stored as given; the countdown reads it through the ticker's offer.
     */
    public final long remaining;

    public OfferInfo(boolean discounted, String sku, long remaining) {
        this.discounted = discounted;
        this.sku = sku;
        this.remaining = remaining;
    }
}
