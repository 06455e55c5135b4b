/*
 * Single-page subscription screen. Products are shown highest code first, features are listed as
 * icon-and-text rows, and one subscribe button buys the selected plan, with selection, description
 * and back handling inherited from BaseSubActivity. onCreate also attaches a window-insets
 * listener to the root view and observes topInset with a dispatcher bound to the toolbar.
 */
package com.dorvirix.billing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callbacks.InsetsPaddingListener;
import app.callbacks.ObserverDispatcher;
import f2.PurchaseCache;
import i2.FeatureItem;
import m2.Product;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;


public class ProSubActivity extends BaseSubActivity
{
    public static final int UNUSED_FLAG;

    public final ArrayList items = new ArrayList<>();
    public final MutableLiveData<Integer> topInset = new MutableLiveData<>();

    static
    {
        UNUSED_FLAG = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.sub_root), new InsetsPaddingListener(this));
        topInset.observe(this, new ObserverDispatcher(findViewById(R.id.toolbar), 2));
    }

    @Override
    public final void bindProductView(View view, Product product, boolean isSelected)
    {
        final TextView tag = view.findViewById(R.id.product_tag);
        // Label visibility follows the same non-empty tag rule that setProducts uses to preselect
        // a plan.
        tag.setVisibility(TextUtils.isEmpty(product.tag) ? View.INVISIBLE : View.VISIBLE);
        tag.setText(R.string.billing_best_value);
        ((TextView) view.findViewById(R.id.product_period)).setText(product.type == 12 ? R.string.billing_period_12
                : product.type == 3 ? R.string.billing_period_3 : R.string.billing_period_1);
        ((TextView) view.findViewById(R.id.product_price)).setText(product.title);
        view.setSelected(isSelected);
    }

    @Override
    public final int getLayoutRes()
    {
        return R.layout.activity_pro_sub;
    }

    @Override
    public final int getItemLayoutRes()
    {
        return R.layout.item_sub_product;
    }

    @Override
    public final Button[] getButtons()
    {
        // Looks up the button on each call; BaseSubActivity stores the array once in initViews.
        return new Button[] { findViewById(R.id.btn_subscribe) };
    }

    @Override
    public final void setupViews()
    {
        findViewById(R.id.close).setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 3));
        final ViewGroup list = findViewById(R.id.feature_list);
        // Each feature becomes a TextView with its icon drawn at the start edge; items keeps the
        // same features in display order.
        for (FeatureItem feature : features)
        {
            final TextView text = new TextView(this);
            text.setText(feature.text);
            text.setCompoundDrawablesRelativeWithIntrinsicBounds(feature.icon, 0, 0, 0);
            list.addView(text);
            items.add(feature);
        }
    }

    @Override
    public final List getFeatureItems()
    {
        return PurchaseCache.skus;
    }

    @Override
    public final ViewGroup getContainer()
    {
        return findViewById(R.id.product_container);
    }

    // the longest plan first
    @Override
    public final List<Product> filterProducts(ArrayList<Product> list)
    {
        final ArrayList<Product> sorted = new ArrayList<>(list);
        // Descending by code: codes 1, 3 and 12 come out as 12, 3, 1; sorting a copy leaves the
        // caller's list untouched.
        Collections.sort(sorted, (a, b) -> b.code - a.code);
        return sorted;
    }

    @Override
    public final void onPurchaseSuccess()
    {
        purchased = true;
        Toast.makeText(this, R.string.billing_purchase_done, Toast.LENGTH_SHORT).show();
        // Result 17 matches what onBackRequested returns after a purchase.
        setResult(17);
        finish();
    }

    // buys the selected plan; without one the plans could not be loaded
    @Override
    public final void onBuyAction()
    {
        if (selectedProduct == null)
        {
            onFailure();
            return;
        }
        viewModel.launchPurchaseFlow(this, selectedProduct.sku, selectedProduct.token);
    }

    @Override
    public final void onFailure()
    {
        // setLoading(false) disables the purchase buttons and stops a running animation before the
        // toast.
        setLoading(false);
        Toast.makeText(this, R.string.billing_unavailable, Toast.LENGTH_SHORT).show();
    }
}
