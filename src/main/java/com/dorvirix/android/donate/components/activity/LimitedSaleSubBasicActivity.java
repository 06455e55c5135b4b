/*
 * Shared base for subscription sale screens, using layout activity_limited_sale_sub_basic. It
 * requests the sku as a SkuItem with its fourth flag true, plus an optional yearly original. It
 * finds the price, original-price and period views and saves the loaded products under
 * "donate_ls_s_skus". Its parseDurationMonths turns a billing period string into months for the
 * subclasses' period labels.
 */
package com.dorvirix.android.donate.components.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dorvirix.android.donate.vo.TimeUnit;

import v4.ListUtils;

import java.util.ArrayList;
import java.util.List;

import j2.BillingHelper;

import k2.SkuFormatter;

import n2.SkuItem;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public abstract class LimitedSaleSubBasicActivity extends LimitedSaleActivity {
    public static final int DEFAULT_VALUE = 0;
    public TextView originalPriceTextView;
    public TextView priceTextView;
    public TextView priceTimeTextView;

    public LimitedSaleSubBasicActivity() {
        super(R.layout.activity_limited_sale_sub_basic);
    }

    @Override
    public final ArrayList<SkuItem> buildSkuList(String sku, String originalSku) {
        // Same shape as the lifetime list, except that the first item's fourth flag is true.
        ArrayList<SkuItem> skuList = DensityUtils.arrayListOf(new SkuItem[]{new SkuItem(sku, 0, TimeUnit.NONE, true, false, false)});
        if (originalSku != null) {
            skuList.add(new SkuItem(originalSku, 12, TimeUnit.YEAR, true, true, false));
        }

        return skuList;
    }

    @Override
    public final void disableButton(Button btn) {
        btn.setEnabled(false);
        btn.setText(2131886621);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView priceView = (TextView) this.findViewById(R.id.price_text_view);
        // Each lookup is checked right away, so a layout missing any of the three views aborts
        // onCreate.
        DensityUtils.checkNotNullParameter(priceView, "<set-?>");
        this.priceTextView = priceView;
        TextView originalPriceView = (TextView) this.findViewById(R.id.view);
        DensityUtils.checkNotNullParameter(originalPriceView, "<set-?>");
        this.originalPriceTextView = originalPriceView;
        TextView priceTimeView = (TextView) this.findViewById(R.id.price_time_view);
        DensityUtils.checkNotNullParameter(priceTimeView, "<set-?>");
        this.priceTimeTextView = priceTimeView;
        TextView strikeView = this.originalPriceTextView;
        if (strikeView == null) {
            DensityUtils.throwUninitialized("originalPriceTextView");
            throw null;
        }
        // Strike through the original price
        strikeView.getPaint().setFlags(16);
    }

    @Override
    public final void onProductsLoaded(List list) {
        DensityUtils.checkNotNullParameter(list, "list");
        SharedPreferences preferences = BillingHelper.preferences;
        DensityUtils.checkNotNull(preferences);
        SharedPreferences.Editor editor = preferences.edit();
        // Products are formatted with SkuFormatter(1) here, versus 0 on the lifetime screen.
        // Saving happens before super sets the loaded flag.
        editor.putString("donate_ls_s_skus", ListUtils.joinToString((Iterable) list, ",", null, null, new SkuFormatter(1), 30));
        editor.apply();
        super.onProductsLoaded(list);
    }

    // Months in a period string such as "P1Y" or "P3M"; other units give 0
    public static int parseDurationMonths(String duration) {
        DensityUtils.checkNotNullParameter(duration, "duration");
        // The digits are everything between the first and last characters: "P6M" gives 6, "P2Y"
        // gives 2 × 12 = 24 and "P7D" gives 0. Strings shorter than three characters, or with a
        // non-digit middle such as "P1Y2M" giving "1Y2", make substring or parseInt throw.
        String number = duration.substring(1, duration.length() - 1);
        DensityUtils.checkNotNullExpressionValue(number, "substring(...)");
        int count = Integer.parseInt(number);
        String unit = duration.substring(duration.length() - 1, duration.length());
        DensityUtils.checkNotNullExpressionValue(unit, "substring(...)");
        if (DensityUtils.areEqual(unit, "Y")) {
            return count * 12;
        } else if (DensityUtils.areEqual(unit, "M")) {
            return count;
        } else {
            return 0;
        }
    }
}
