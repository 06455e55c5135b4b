/*
 * Sale screen for a one-off lifetime sku, optionally shown against a yearly original sku. It
 * builds a one- or two-item SkuItem list and records the loaded product list in shared preferences
 * under "donate_ls_l_skus". That write happens before the base class marks products as loaded.
 * When details arrive it finds the requested product and the original one by sku and passes both
 * to the UI thread.
 */
package com.dorvirix.android.donate.components.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.media3.common.util.d;

import com.dorvirix.android.donate.vo.TimeUnit;

import v4.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import j2.BillingHelper;

import k2.SkuFormatter;

import n2.ProductInfo;
import n2.SkuItem;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class LimitedSaleLifetimeActivity extends LimitedSaleActivity {
    public static final int DEFAULT_VALUE = 0;
    public TextView originalPriceTextView;
    public TextView priceTextView;

    public LimitedSaleLifetimeActivity() {
        super(R.layout.activity_limited_sale_lifetime);
    }

    @Override
    public final ArrayList<SkuItem> buildSkuList(String sku, String originalSku) {
        // The requested sku comes first, built with 0 and TimeUnit.NONE. An original sku adds a
        // second item with 12 and TimeUnit.YEAR. So sku "a" with original "b" yields [a, b], and
        // with a null original it yields [a].
        ArrayList<SkuItem> skuList = DensityUtils.arrayListOf(new SkuItem[]{new SkuItem(sku, 0, TimeUnit.NONE, false, false, false)});
        if (originalSku != null) {
            skuList.add(new SkuItem(originalSku, 12, TimeUnit.YEAR, true, true, false));
        }

        return skuList;
    }

    @Override
    public final void disableButton(Button btn) {
        btn.setEnabled(false);
        // Disabling also replaces the button text with a fixed string resource.
        btn.setText(2131886620);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // priceTextView is not checked here, but the view found next must exist or onCreate
        // aborts.
        priceTextView = (TextView) findViewById(R.id.price_text_view);
        TextView view = (TextView) findViewById(R.id.view);
        originalPriceTextView = view;
        if (view == null) {
            DensityUtils.throwUninitialized("originalPriceTextView");
            throw null;
        }
        // Strike through the original price
        view.getPaint().setFlags(16);
    }

    @Override
    public final void onProductsLoaded(List list) {
        DensityUtils.checkNotNullParameter(list, "list");
        // BillingHelper.preferences must be non-null at this point, or checkNotNull stops the
        // callback.
        SharedPreferences preferences = BillingHelper.preferences;
        DensityUtils.checkNotNull(preferences);
        SharedPreferences.Editor editor = preferences.edit();
        // Products are formatted by SkuFormatter(0) and joined with commas. apply() writes
        // asynchronously, and super runs afterwards to set the loaded flag.
        editor.putString("donate_ls_l_skus", ListUtils.joinToString((Iterable) list, ",", null, null, new SkuFormatter(0), 30));
        editor.apply();
        super.onProductsLoaded(list);
    }

    @Override
    public final void onProductDetailsLoaded(List products) {
        DensityUtils.checkNotNullParameter(products, "products");
        // First pass: take the first product whose sku equals the requested sku. If nothing
        // matches, nothing is shown.
        Iterator firstIterator = products.iterator();

        Object firstSelected;
        while(true) {
            if (firstIterator.hasNext()) {
                Object element = firstIterator.next();
                ProductInfo currentProduct = (ProductInfo)element;
                String currentSku = currentProduct.sku;
                // A null sku aborts the search through throwUninitialized.
                String requestedSku = sku;
                if (requestedSku == null) {
                    DensityUtils.throwUninitialized("sku");
                    throw null;
                }

                if (!DensityUtils.areEqual(currentSku, requestedSku)) {
                    continue;
                }

                firstSelected = element;
                break;
            }

            firstSelected = null;
            break;
        }

        ProductInfo selectedProduct = (ProductInfo)firstSelected;
        if (selectedProduct != null) {
            // A second pass over the same list looks for the original sku's product; it is null
            // when no product matches.
            Iterator secondIterator = products.iterator();

            Object secondSelected;
            while(true) {
                if (secondIterator.hasNext()) {
                    Object element = secondIterator.next();
                    ProductInfo currentProduct = (ProductInfo)element;
                    if (!DensityUtils.areEqual(currentProduct.sku, originalSku)) {
                        continue;
                    }

                    secondSelected = element;
                    break;
                }

                secondSelected = null;
                break;
            }

            final ProductInfo originalProduct = (ProductInfo)secondSelected;
            // runOnUiThread puts the view update on the main thread whichever thread delivered the
            // details. The original product may be null here.
            runOnUiThread(new d(this, 23, selectedProduct, originalProduct));
        }
    }

    /**
     * A cancelled purchase changes nothing on this screen.
     */
    @Override
    public final void onPurchaseCancelled() {
    }
}
