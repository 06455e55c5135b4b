package i2;

import com.android.billingclient.api.ProductDetails;

// One offer of a product as the store prices it.
public final class SkuOffer {
    public final String productId;
    /**
     * The token picks this offer when the purchase is launched.
     */
    public final String offerToken;
    public final ProductDetails productDetails;
    public final String price;
    /**
     * Micros are millionths of the currency unit, so 1990000 means 1.99.
     */
    public final long priceMicros;
    public final int period;

    public SkuOffer(String productId, String offerToken, ProductDetails productDetails, String price, long priceMicros, int period) {
        this.productId = productId;
        this.offerToken = offerToken;
        this.productDetails = productDetails;
        this.price = price;
        this.priceMicros = priceMicros;
        this.period = period;
    }
}
