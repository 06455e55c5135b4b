/*
 * Two-page guided subscription screen. The first page shows an auto-scrolling FeaturesView; the
 * next and back views swap which page is visible, and the option view toggles the selection
 * between a trial plan and the default pro plan found in filterProducts. Purchase flow,
 * description and product binding come from BaseSubActivity, with this class filling in titles,
 * prices and the single buy button, and pausing the carousel's auto-scroll along with the
 * activity.
 */
package com.dorvirix.billing;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorvirix.android.donate.widget.FeaturesView;
import com.dorvirix.android.donate.widget.ProAnimView;

import java.util.ArrayList;
import java.util.List;

import f2.PurchaseCache;
import m2.Product;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;


public class GuideSubActivity extends BaseSubActivity implements View.OnClickListener
{
    public static final int RESERVED;

    public final ArrayList pageOneItems = new ArrayList<>();
    public final ArrayList pageTwoItems = new ArrayList<>();
    public final ArrayList pageThreeItems = new ArrayList<>();
    public final ArrayList pageFourItems = new ArrayList<>();

    public Button purchaseButton;
    public View firstPage;
    public View secondPage;

    public FeaturesView featuresView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView priceView;

    public BottomSheetDialog guideSheet;
    public View backView;
    public View nextView;
    public ProAnimView guideAnim;
    public View optionView;
    public Product defaultProduct;
    public Product trialProduct;

    static
    {
        RESERVED = 0;
    }

    @Override
    public void onClick(View view)
    {
        final int id = view.getId();
        if (id == R.id.guide_next)
        {
            firstPage.setVisibility(View.GONE);
            secondPage.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.back)
        {
            secondPage.setVisibility(View.GONE);
            firstPage.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.guide_option)
        {
            // Toggle state lives in the view's selected flag: selected means the trial plan,
            // unselected the default plan.
            optionView.setSelected(!optionView.isSelected());
            selectProduct(optionView.isSelected() ? trialProduct : defaultProduct);
        }
    }

    public final void selectProduct(Product product)
    {
        // Ignores null and products outside the current list, so toggling with no trial plan
        // leaves the selection unchanged.
        if (product != null && products != null && products.contains(product))
        {
            selectedProduct = product;
            bindProducts();
        }
    }

    @Override
    public final void updateDescription(Product product)
    {
        // The base method dereferences product, so a null selection from an empty product list
        // stops here.
        if (product == null)
        {
            return;
        }
        super.updateDescription(product);
        titleView.setText(getTitleText(product));
        // Shows the plan price with its period: types 12 and 3 map to their own period strings,
        // any other type to the one-month string.
        priceView.setText(getString(R.string.billing_guide_plan, product.title, getString(product.type == 12 ? R.string.billing_period_12
                : product.type == 3 ? R.string.billing_period_3 : R.string.billing_period_1)));
    }

    @Override
    public final void bindProductView(View view, Product product, boolean isSelected)
    {
        ((TextView) view.findViewById(R.id.product_period)).setText(product.type == 12 ? R.string.billing_period_12
                : product.type == 3 ? R.string.billing_period_3 : R.string.billing_period_1);
        ((TextView) view.findViewById(R.id.product_price)).setText(product.title);
        // The tag marks non-pro, free-trial plans; pro plans hide it but keep its space.
        view.findViewById(R.id.product_tag).setVisibility(product.isPro ? View.INVISIBLE : View.VISIBLE);
        view.setSelected(isSelected);
    }

    @Override
    public final int getLayoutRes()
    {
        return R.layout.activity_guide_sub;
    }

    @Override
    public final int getItemLayoutRes()
    {
        return R.layout.item_sub_product;
    }

    @Override
    public final Button[] getButtons()
    {
        // Returns the field set in initViews, so it must be called after those lookups, as
        // super.initViews does.
        return new Button[] { purchaseButton };
    }

    @Override
    public final void setupViews()
    {
        // Auto-scroll is turned on here; onResume restarts it based on featuresView.autoScroll.
        featuresView.setFeatures(features, true);
        nextView.setOnClickListener(this);
        backView.setOnClickListener(this);
        optionView.setOnClickListener(this);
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

    // the plan offered by default and the one with a free trial
    @Override
    public final List<Product> filterProducts(ArrayList<Product> list)
    {
        defaultProduct = null;
        trialProduct = null;
        for (Product product : list)
        {
            // defaultProduct is the pro plan with the highest code: codes 1, 12 and 3 leave the
            // code-12 plan; trialProduct is the first non-pro plan.
            if (product.isPro && (defaultProduct == null || product.code > defaultProduct.code))
            {
                defaultProduct = product;
            }
            if (!product.isPro && trialProduct == null)
            {
                trialProduct = product;
            }
        }
        // Hides the toggle when there is no trial plan to switch to, and returns the list
        // unchanged; optionView must already be found, so this needs initViews to have run.
        optionView.setVisibility(trialProduct == null ? View.GONE : View.VISIBLE);
        return list;
    }

    @Override
    public final void onPurchaseSuccess()
    {
        purchased = true;
        Toast.makeText(this, R.string.billing_purchase_done, Toast.LENGTH_SHORT).show();
        setResult(17);
        finish();
    }

    @Override
    public final void initViews(Bundle savedInstanceState)
    {
        // All views are found before super.initViews, because the base calls getButtons and
        // setupViews, which use purchaseButton, featuresView and the page controls.
        firstPage = findViewById(R.id.guide_first_page);
        secondPage = findViewById(R.id.guide_second_page);
        featuresView = findViewById(R.id.guide_features);
        titleView = findViewById(R.id.guide_title);
        subtitleView = findViewById(R.id.guide_subtitle);
        priceView = findViewById(R.id.guide_price);
        purchaseButton = findViewById(R.id.guide_buy);
        backView = findViewById(R.id.back);
        nextView = findViewById(R.id.guide_next);
        optionView = findViewById(R.id.guide_option);
        super.initViews(savedInstanceState);
    }

    @Override
    public final void onBuyAction()
    {
        // Without a selected plan there is nothing to buy; onFailure disables the buttons and
        // shows a toast.
        if (selectedProduct == null)
        {
            onFailure();
            return;
        }
        viewModel.launchPurchaseFlow(this, selectedProduct.sku, selectedProduct.token);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Stops any queued auto-scroll step while the screen is not in the foreground.
        featuresView.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        if (featuresView.autoScroll)
        {
            // Clears first so resuming never leaves two copies of the runnable queued.
            featuresView.handler.removeCallbacksAndMessages(null);
            featuresView.handler.post(featuresView.autoScrollRunnable);
        }
    }

    @Override
    public final void onSkuDetails(List details)
    {
        super.onSkuDetails(details);
        // The subtitle is shown only when SKU details arrived.
        subtitleView.setVisibility(details == null || details.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onFailure()
    {
        setLoading(false);
        Toast.makeText(this, R.string.billing_unavailable, Toast.LENGTH_SHORT).show();
    }
}
