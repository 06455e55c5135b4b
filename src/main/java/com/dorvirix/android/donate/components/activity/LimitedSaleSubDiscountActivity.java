/*
 * Subscription sale screen that shows the requested product's price against the original sku's
 * price, with the saving as a rounded percentage. When details arrive it picks the requested
 * product and the original product by sku. It hides the discount label if the original has no
 * price and fills it otherwise. It then sets the current price, the original price text (empty
 * when absent) and a months label from the product's billing period.
 */
package com.dorvirix.android.donate.components.activity;

import android.os.Bundle;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import n2.ProductInfo;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class LimitedSaleSubDiscountActivity extends LimitedSaleSubBasicActivity {
    public TextView discountTextView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No null check here; each later use of discountTextView checks it.
        this.discountTextView = (TextView) this.findViewById(R.id.discount_text_view);
        ((TextView) this.findViewById(2131296725)).setText(2131886314);
    }

    @Override
    public final void onProductDetailsLoaded(List products) {
        DensityUtils.checkNotNullParameter(products, "products");
        // Nothing is shown unless a product with the requested sku is found.
        Iterator firstIterator = products.iterator();

        Object firstSelected;
        while(true) {
            if (firstIterator.hasNext()) {
                Object element = firstIterator.next();
                ProductInfo currentProduct = (ProductInfo)element;
                String currentSku = currentProduct.sku;
                String requestedSku = this.sku;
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

            // The original product may be null, which leaves both its price text and its micros
            // null.
            ProductInfo originalProduct = (ProductInfo)secondSelected;
            String originalPriceText;
            if (originalProduct != null) {
                originalPriceText = originalProduct.priceText;
            } else {
                originalPriceText = null;
            }
            Long originalPriceMicros;
            if (originalProduct != null) {
                originalPriceMicros = originalProduct.priceMicros;
            } else {
                originalPriceMicros = null;
            }

            // Without original micros there is no basis for a percentage. The label is set
            // INVISIBLE, which keeps its layout space.
            if (originalPriceMicros == null) {
                TextView discountView = this.discountTextView;
                if (discountView == null) {
                    DensityUtils.throwUninitialized("discountTextView");
                    throw null;
                }
                discountView.setVisibility(4);
            } else {
                TextView discountView = this.discountTextView;
                if (discountView == null) {
                    DensityUtils.throwUninitialized("discountTextView");
                    throw null;
                }
                // Worked case: 2,990,000 over 9,990,000 micros is about 0.2993, so (1 − 0.2993) ×
                // 100 ≈ 70.07 and the label reads "70%". If both prices are zero, 0/0 gives NaN
                // and the exception below.
                float discountPercent = (1 - (float) selectedProduct.priceMicros / originalPriceMicros.longValue()) * 100;
                if (Float.isNaN(discountPercent)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                discountView.setText(Math.round(discountPercent) + "%");
            }

            TextView priceView = this.priceTextView;
            if (priceView == null) {
                DensityUtils.throwUninitialized("priceTextView");
                throw null;
            }
            // The current price is taken from the product as text that is already formatted.
            priceView.setText(selectedProduct.priceText);

            TextView originalPriceView = this.originalPriceTextView;
            if (originalPriceView == null) {
                DensityUtils.throwUninitialized("originalPriceTextView");
                throw null;
            }
            String text;
            if (originalPriceText != null) {
                text = originalPriceText;
            } else {
                // A missing original price clears the text rather than leaving the layout's
                // default.
                text = "";
            }
            originalPriceView.setText(text);

            // A result of 0 months, from an unrecognised unit, leaves the period label untouched.
            int durationMonths = LimitedSaleSubBasicActivity.parseDurationMonths(selectedProduct.period);
            if (durationMonths > 0) {
                TextView priceTimeView = this.priceTimeTextView;
                if (priceTimeView == null) {
                    DensityUtils.throwUninitialized("priceTimeTextView");
                    throw null;
                }

                // Exactly one month picks the first string resource and any larger count the
                // second: 12 months shows "12 " followed by the second string.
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
