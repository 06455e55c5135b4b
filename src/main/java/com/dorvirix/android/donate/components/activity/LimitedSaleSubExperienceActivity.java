/*
 * Subscription sale screen with no price comparison. It looks up only the requested sku in the
 * details and hides the discount card. It writes that product's price text into both the price and
 * original-price views and fills the months label from its billing period. The original sku still
 * goes through the base class's SkuItem list and preferences record.
 */
package com.dorvirix.android.donate.components.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import n2.ProductInfo;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class LimitedSaleSubExperienceActivity extends LimitedSaleSubBasicActivity {
    public View discountCardView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView discountView = (TextView) findViewById(R.id.discount_text_view);
        // Kept in a field because onProductDetailsLoaded hides the card later.
        discountCardView = findViewById(R.id.discount_card_view);
        ((TextView) this.findViewById(2131296725)).setText(2131886315);
    }

    @Override
    public final void onProductDetailsLoaded(List products) {
        DensityUtils.checkNotNullParameter(products, "products");
        Iterator firstIterator = products.iterator();

        Object firstSelected;
        while(true) {
            if (firstIterator.hasNext()) {
                Object element = firstIterator.next();
                ProductInfo currentProduct = (ProductInfo)element;
                String currentSku = currentProduct.sku;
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
        // Nothing changes on screen unless the requested sku appears in the list.
        if (selectedProduct != null) {
            View cardView = this.discountCardView;
            if (cardView != null) {
                // INVISIBLE rather than GONE, so the card's space in the layout stays reserved.
                cardView.setVisibility(4);
            } else {
                DensityUtils.throwUninitialized("discountCardView");
                throw null;
            }

            TextView priceView = this.priceTextView;
            if (priceView != null) {
                String priceText = selectedProduct.priceText;
                priceView.setText((CharSequence)priceText);
            } else {
                DensityUtils.throwUninitialized("priceTextView");
                throw null;
            }

            priceView = this.originalPriceTextView;
            if (priceView != null) {
                // Both price views show the same text here, since no original product is looked
                // up.
                String originalPriceText = selectedProduct.priceText;
                priceView.setText((CharSequence)originalPriceText);
            } else {
                DensityUtils.throwUninitialized("originalPriceTextView");
                throw null;
            }

            // Same month rule as the discount screen: "P1M" gives 1 and the first string resource,
            // and "P1Y" gives 12 and the second.
            int durationMonths = LimitedSaleSubBasicActivity.parseDurationMonths(selectedProduct.period);
            if (durationMonths > 0) {
                TextView priceTimeView = this.priceTimeTextView;
                if (priceTimeView == null) {
                    DensityUtils.throwUninitialized("priceTimeTextView");
                    throw null;
                }

                int resId = durationMonths == 1 ? 2131886516 : 2131886517;
                String pluralText = this.getString(resId);
                String fullText = durationMonths + " " + pluralText;
                priceTimeView.setText(fullText);
            }

        }
    }

    @Override
    public final void onPurchaseCancelled() {
    }
}
