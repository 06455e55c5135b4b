package n2;

// A product as the store prices it; period is the billing period ("P1Y", "P3M"), empty for one-time products.
public final class ProductInfo {
    public final String sku;
    public final String priceText;
    /**
     * Stored as given; nothing here checks the period against whether the product is one-time.
     */
    public final long priceMicros;
    public final String period;
    public final String offerToken;

    public ProductInfo(String sku, String priceText, long priceMicros, String period, String offerToken) {
        this.sku = sku;
        this.priceText = priceText;
        this.priceMicros = priceMicros;
        this.period = period;
        this.offerToken = offerToken;
    }
}
