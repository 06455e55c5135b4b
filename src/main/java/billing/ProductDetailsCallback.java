package billing;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import callback.ResultCallback;
import f2.PurchaseCache;
import h2.BillingRepository;
import i2.SkuEntry;
import i2.SkuOffer;
import kotlin.jvm.functions.Function1;

// Mode 0 keeps the offers of each product in the manager and hands them on; the repository form turns the
// store's ProductDetails into offers first.
public final class ProductDetailsCallback implements Function1<Object, Object> {
    public final int mode;
    public final ResultCallback resultCallback;
    public final BillingManager manager;
    public final BillingRepository repository;
    public final ProductDetailsCallback next;

    public ProductDetailsCallback(int mode, ResultCallback resultCallback, BillingManager manager) {
        this.mode = mode;
        this.resultCallback = resultCallback;
        this.manager = manager;
        this.repository = null;
        this.next = null;
    }

    /**
     * This form is always mode 1. It turns ProductDetails into offers and passes them to next,
     * which does the grouping.
     */
    public ProductDetailsCallback(BillingRepository repository, ProductDetailsCallback next) {
        this.mode = 1;
        this.resultCallback = null;
        this.manager = null;
        this.repository = repository;
        this.next = next;
    }

    @Override
    public Object invoke(Object value) {
        List list = (List) value;
        if (mode == 1) {
            List<SkuOffer> offers = new ArrayList<>();
            for (Object item : list) {
                ProductDetails details = (ProductDetails) item;
                // The period comes from PurchaseCache.skus and is 0 when the product is not listed
                // there.
                int period = periodOf(details.getProductId());
                if ("subs".equals(details.getProductType())) {
                    List<ProductDetails.SubscriptionOfferDetails> subscriptionOffers = details.getSubscriptionOfferDetails();
                    // A subscription product without offer details adds no offers.
                    if (subscriptionOffers == null) {
                        continue;
                    }
                    for (ProductDetails.SubscriptionOfferDetails offer : subscriptionOffers) {
                        List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
                        // Only the last pricing phase prices the offer, so an offer with earlier
                        // phases, such as a trial, shows its final price.
                        ProductDetails.PricingPhase phase = phases.get(phases.size() - 1);
                        offers.add(new SkuOffer(details.getProductId(), offer.getOfferToken(), details, phase.getFormattedPrice(), phase.getPriceAmountMicros(), period));
                    }
                } else {
                    ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                    // A one-time product without one-time offer details adds no offer.
                    if (offer != null) {
                        offers.add(new SkuOffer(details.getProductId(), offer.getOfferToken(), details, offer.getFormattedPrice(), offer.getPriceAmountMicros(), period));
                    }
                }
            }
            return next.invoke(offers);
        }
        // LinkedHashMap keeps products in order of first appearance, and each list keeps the input
        // order.
        LinkedHashMap<String, List<SkuOffer>> byProduct = new LinkedHashMap<>();
        for (Object item : list) {
            SkuOffer offer = (SkuOffer) item;
            List<SkuOffer> productOffers = byProduct.get(offer.productId);
            if (productOffers == null) {
                productOffers = new ArrayList<>();
                byProduct.put(offer.productId, productOffers);
            }
            productOffers.add(offer);
        }
        // putAll replaces the lists of the products in this result and leaves other products'
        // lists in place.
        manager.skuDetailsMap.putAll(byProduct);
        // The caller gets the flat list, not the grouped map.
        return resultCallback.invoke(list);
    }

    /**
     * The first matching sku wins.
     */
    private static int periodOf(String productId) {
        for (SkuEntry sku : PurchaseCache.skus) {
            if (sku.productId.equals(productId)) {
                return sku.period;
            }
        }
        return 0;
    }
}
