package offer;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.HashMap;

// the pro page's offer: its button, price views, products and countdown
public final class OfferPageController {
    public Object activity;
    public LayoutInflater inflater;
    public Object button;
    public LinearLayout offerLayout;
    /**
     * Price views are keyed by product id, one for each product the price query returns.
     */
    public HashMap priceViews;
    public HashMap skuViews;
    public Object products;
    /**
     * Must hold a CountdownTicker whose offer is an OfferInfo before prices arrive, since
     * PriceQueryCallback casts it.
     */
    public Object ticker;
    public Object animator;
}
