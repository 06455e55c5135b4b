/*
 * Shared logic for the subscription screens. Subclasses supply the product container, purchase
 * buttons, item layout and per-product binding; setProducts inflates one item per product and
 * picks the selected plan, and bindProducts wires each item view to its product and refreshes the
 * description. initBilling takes the shared BillingManager from Analytics.billing, registers this
 * activity as its activityCallback, observes its connection state and creates a TickTimer;
 * onDestroy clears the callback and removes the timer's pending tick. initViews must run before
 * initBilling, since the buttons array it fills is iterated there, and back presses map purchase
 * state to result codes 17 and 18.
 */
package com.dorvirix.billing;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import b1.TickTimer;

import com.applovin.impl.u9;
import com.google.android.material.snackbar.a_2;
import com.dorvirix.android.donate.widget.ProAnimView;

import analytics.Analytics;
import f2.PurchaseCache;

import billing.ActivityCallback;
import billing.BillingManager;

import i2.FeatureItem;
import purchase.PurchaseItem;
import i2.SkuEntry;

import app.callbacks.ActionRunnable;
import app.callbacks.BackPressCallback;
import app.callbacks.DialogActionListener;
import app.callbacks.DialogDismissListener;
import app.callbacks.DialogShowListener;
import app.callbacks.DismissClickListener;
import app.callbacks.ObserverDispatcher;
import app.callbacks.ViewActionListener;

import m2.Product;

import analytics.AnalyticsHolder;

import java.util.ArrayList;
import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;

public abstract class BaseSubActivity extends BaseActivity<BaseViewModel> implements ActivityCallback
{
    public static final int DEFAULT_FLAG;

    public TickTimer billingHelper;
    /**
     * Defaults to Analytics.defaultFeatures(); subclasses show these in their feature list or
     * carousel.
     */
    public List<FeatureItem> features = Analytics.defaultFeatures();
    public ArrayList<Product> productList;
    public List<Product> products;
    public List purchasedProducts;
    public List<PurchaseItem> skus;
    public AlertDialog dialog;
    public Product selectedProduct;
    public TextView[] buttons;
    public ViewGroup container;
    public TextView descriptionView;
    public ProAnimView proAnimView;
    public ProAnimView dialogAnimView;
    public BillingManager viewModel;
    public String fromSource;
    public String sourceName;

    public boolean initialized = false;

    public int spanCount = 3;

    /**
     * Set by subclasses in onPurchaseSuccess; onBackRequested then returns result 17.
     */
    public boolean purchased = false;

    static
    {
        DEFAULT_FLAG = 0;
    }

    /**
     * Chooses the purchase button label: null or non-pro products get the start-free text, pro
     * products the subscribe text; initViews may call it before any product is chosen, so null
     * must be handled.
     */
    public static int getButtonTextRes(Product product)
    {
        if (product == null) {
            return R.string.message_start_free;
        }

        if (product.isPro) {
            return R.string.message_subscribe;
        } else {
            return R.string.message_start_free;
        }
    }

    /**
     * Linear scan of PurchaseCache.skus for the entry whose productId equals the purchase's sku,
     * returning its code, or 0 when none matches.
     */
    public static int getSkuCode(PurchaseItem purchaseItem)
    {
        for (SkuEntry entry : (List<SkuEntry>) PurchaseCache.skus)
        {
            if (entry.productId.equals(purchaseItem.sku)) {
                return entry.code;
            }
        }

        return 0;
    }

    public final void setProducts(List productItems)
    {
        this.products = productItems;
        // Selection is recomputed from scratch each time the list changes, so a product from an
        // earlier list never stays selected.
        selectedProduct = null;
        container.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(this);
        for (Product product : products)
        {
            // attachToRoot is false so the view is added explicitly; children end up in the same
            // order as products, which bindProducts relies on.
            final View view = inflater.inflate(getItemLayoutRes(), container, false);
            container.addView(view);
            // a product with a tag is the one selected by default
            if (!TextUtils.isEmpty(product.tag)) {
                // If several products carry a tag, the last one wins.
                selectedProduct = product;
            }
        }

        // With no tagged product the first one is selected; an empty list leaves it null, and
        // bindProducts then returns early because the container has no children.
        if (selectedProduct == null && !products.isEmpty()) {
            selectedProduct = products.get(0);
        }

        bindProducts();
    }

    public abstract void onPurchaseSuccess();
    public abstract void bindProductView(View productItemView, Product product, boolean isSelected);
    public abstract void onBuyAction();

    /**
     * Picks the subscribe or free-trial description; product must not be null here, which is why
     * GuideSubActivity checks before calling super.
     */
    public void updateDescription(Product product)
    {
        if (product.isPro) {
            descriptionView.setText(R.string.description_subscribe);
        } else {
            descriptionView.setText(R.string.description_free_trial);
        }

        // Queues the same ActionRunnable mode 2 that initBilling and onSkuDetails post on the UI
        // thread.
        runOnUiThread(new ActionRunnable(this, 2));
    }

    public final void bindProducts()
    {
        // Nothing to bind before getContainer has been called or before setProducts has inflated
        // any items.
        if (container == null || container.getChildCount() == 0) {
            return;
        }

        int index = 0;
        if (!products.isEmpty())
        {
            for (Product product : products)
            {
                View view = container.getChildAt(index);
                // Child i pairs with product i; a missing view or null product is skipped, but
                // index still advances so later pairs stay aligned.
                if (view != null && product != null)
                {
                    // Selection is decided by reference, so selectedProduct must be one of the
                    // objects held in products.
                    bindProductView(view, product, selectedProduct == product);
                    // Each item gets its own click listener built with its product.
                    view.setOnClickListener(new a_2(2, this, product));
                }

                index++;
            }

            updateDescription(selectedProduct);
        }
    }

    public abstract int getItemLayoutRes();
    public abstract Button[] getButtons();
    public abstract ViewGroup getContainer();
    public abstract List getFeatureItems();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final BackPressCallback callback = new BackPressCallback(this, 0);
        this.getOnBackPressedDispatcher().addCallback(callback);
    }

    public final void onBackRequested()
    {
        final Intent intent = getIntent();
        // The 'k_back_sa' extra defaults to true; callers passing false get a plain finish with no
        // result set.
        final boolean backToOffer = intent.getBooleanExtra("k_back_sa", true);
        if (!backToOffer)
        {
            finish();
            return;
        }
        // Result 17 marks a completed purchase, the same code the subclasses set in
        // onPurchaseSuccess.
        if (purchased)
        {
            setResult(17);
            finish();
            return;
        }
        // Result 18 is returned when nothing has been purchased; a null list counts as empty.
        if (purchasedProducts == null || purchasedProducts.isEmpty())
        {
            setResult(18);
            finish();
            return;
        }

        Analytics.flush();
        boolean finishNow = true & true;
        if (finishNow)
        {
            finish();
            return;
        }


        Product current = null;
        for (Product p : productList)
        {
            if (p.sku.equals(PurchaseCache.selectedItem.sku)) {
                current = p;
                break;
            }
        }

        if (current == null)
        {
            setResult(18);
            finish();
            return;
        }

        final View layout = LayoutInflater.from(this).inflate(R.layout.dialog_finish_restore, null);

        if (!current.isPro)
        {
            ((TextView) layout.findViewById(R.id.title)).setText(R.string.title_restore_success);
            ((TextView) layout.findViewById(R.id.text_dou1)).setText(features.get(0).text);
            ((TextView) layout.findViewById(R.id.text_dou2)).setText(features.get(1).text);
            ((TextView) layout.findViewById(R.id.text_dou3)).setText(features.get(2).text);
        }

        final Dialog dialog = new AlertDialog.Builder(this)
                .setView(layout)
                .setCancelable(false)
                .create();

        dialog.getWindow().getDecorView().setBackground(null);

        final View closeView = layout.findViewById(R.id.close);
        closeView.setOnClickListener(new a_2(1, this, dialog));

        dialogAnimView = layout.findViewById(R.id.proAnim);
        ((TextView) layout.findViewById(R.id.tv_top)).setText(getTitleText(current));
        final TextView confirmButton = layout.findViewById(R.id.yes);
        confirmButton.setText(getButtonTextRes(current));
        confirmButton.setOnClickListener(new u9(this, dialog, current, 1));
        dialog.setOnShowListener(new DialogShowListener(this, 0));
        dialog.setOnDismissListener(new DialogDismissListener(this, 0));
        dialog.show();
    }

    /**
     * Builds the title from plan kind and length: types 12 and 3 have their own strings and any
     * other type uses the one-month string, each in a pro and a free-trial variant. A pro product
     * of type 3 titled "X" gives title_pro_3 formatted with "X".
     */
    public final String getTitleText(Product product)
    {
        int resId;
        if (product.isPro) {
            if (product.type == 12) {
                resId = R.string.title_pro_12;
            } else {
                resId = product.type == 3 ? R.string.title_pro_3 : R.string.title_pro_1;
            }
        } else {
            if (product.type == 12) {
                resId = R.string.title_start_free_trial;
            } else {
                resId = product.type == 3 ? R.string.title_start_free_trial_3 : R.string.title_start_free_trial_1;
            }
        }

        return String.format(getString(resId), product.title);
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        // Container and buttons are fetched first; the buttons array is reused by setButtonText,
        // setButtonVisibility, setLoading and initBilling.
        container = getContainer();
        buttons = getButtons();
        setButtonText(getButtonTextRes(selectedProduct));
        // Buttons and description start hidden; INVISIBLE keeps their space in the layout.
        setButtonVisibility(View.INVISIBLE);

        proAnimView = findViewById(R.id.proAnim);

        descriptionView = findViewById(R.id.description);
        // Lets long descriptions scroll inside the TextView.
        descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        descriptionView.setVisibility(View.INVISIBLE);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is optional; layouts without one skip action bar setup.
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new ViewActionListener(this, 1));
            setTitle("");
        }

        // Subclass hook runs last, so every base view above is already looked up.
        setupViews();
    }

    public abstract void setupViews();

    @Override
    public final void initBilling()
    {
        // Shared BillingManager instance, also used by ManageProfessionalActivity.
        viewModel = Analytics.billing;

        // One listener instance serves every purchase button.
        final ViewActionListener listener = new ViewActionListener(this, 0);
        for (TextView textView : buttons) {
            textView.setOnClickListener(listener);
        }

        billingHelper = new TickTimer(this, new ActionRunnable(this, 0), new ActionRunnable(this, 1));

        // Registers this activity for billing callbacks; onDestroy sets it back to null so the
        // shared manager no longer points at a destroyed activity.
        viewModel.activityCallback = this;
        // Observed with this activity as lifecycle owner, so LiveData stops delivering once it is
        // destroyed.
        viewModel.connectionStateView.observe(this, new ObserverDispatcher(this, 0));

        runOnUiThread(new ActionRunnable(this, 2));
    }

    @Override
    public final void readIntentSource()
    {
        final Intent intent = getIntent();
        // The 'from' extra may be null; it is logged as the source here and again in onSkuDetails.
        fromSource = intent.getStringExtra("from");
        AnalyticsHolder.analytics.logEvent(0, -2, null, fromSource, null);
    }

    public void setLoading(boolean enabled)
    {
        // true enables the buttons and shows and starts the animation; false disables them and
        // stops the animation only if it is running.
        if (enabled)
        {
            for (TextView textView : buttons) {
                textView.setEnabled(true);
            }
            proAnimView.setVisibility(View.VISIBLE);
            proAnimView.animator.start();
        } else {
            for (TextView textView : buttons) {
                textView.setEnabled(false);
            }
            if (proAnimView != null && proAnimView.animator.isStarted())
            {
                proAnimView.stopAnimation();
            }
        }
    }

    public final void setButtonText(int resId)
    {
        for (final TextView v : buttons)
        {
            v.setText(resId);
        }
    }

    public final void setButtonVisibility(int visibility)
    {
        for (final TextView v : buttons)
        {
            v.setVisibility(visibility);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_about, menu);

        // Relies on menu_about listing the info item first and the pro item second; exactly one of
        // them is shown, chosen by whether any SKU details arrived.
        final MenuItem infoItem = menu.getItem(0);
        final MenuItem proItem = menu.getItem(1);
        if (skus != null && !skus.isEmpty())
        {
            infoItem.setVisible(false);
            proItem.setVisible(true);
        } else {
            infoItem.setVisible(true);
            proItem.setVisible(false);
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_drm_info)
        {
            // Built once and reused on later taps.
            if (dialog == null)
            {
                final Object[] args = new Object[] { getString(R.string.text_forum) };
                final String msg = String.format(getString(R.string.message_drm_profession), args);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.title_drm)
                        .setMessage(msg)
                        .setPositiveButton(R.string.action_ok, new DismissClickListener())
                        .setNegativeButton(R.string.action_visit_forum, new DialogActionListener(this, 0))
                        .create();
            }

            dialog.show();
            return true;
        } else if (itemId == R.id.menu_pro_sub) {
            // This item is only visible when skus is non-empty, as set in onCreateOptionsMenu.
            if (!skus.isEmpty())
            {
                final String sku = skus.get(0).sku;
                final Intent intent = new Intent(BaseSubActivity.this, ManageProfessionalActivity.class);
                // ManageProfessionalActivity reads this extra to find the matching SKU entry.
                intent.putExtra("sku", sku);
                startActivity(intent);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSkuDetails(final List detailsList)
    {
        // Stored even when null or empty; onCreateOptionsMenu reads it to choose which menu item
        // to show.
        skus = detailsList;

        if (detailsList != null && !detailsList.isEmpty())
        {
            final String sub = ((PurchaseItem) detailsList.get(0)).sku;
            int days = -1;
            try
            {
                final PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                final long firstInstallTime = info.firstInstallTime;
                // Whole days since install, truncated: an install 36 hours ago gives 129600000 /
                // 86400000 = 1.
                final long t = (System.currentTimeMillis() - firstInstallTime) / (1000 * 60 * 60 * 24);
                days = (int) t;
            } catch (Exception e) {
                // days stays -1 when the install time can't be read
            }

            // Logs event 2 with the first SKU, the day count (-1 if it could not be read) and both
            // source values.
            AnalyticsHolder.analytics.logEvent(2, days, sub, fromSource, sourceName);
        }

        runOnUiThread(new ActionRunnable(this, 2));
    }

    /**
     * Base version returns the list unchanged; subclasses override it to reorder or inspect plans.
     */
    public List<Product> filterProducts(final ArrayList<Product> productList)
    {
        return productList;
    }

    @Override
    public final void onDestroy()
    {
        viewModel.activityCallback = null;
        super.onDestroy();
        // Removes the timer's pending tick so it does not run after destruction.
        if (billingHelper != null) {
            ((Handler) billingHelper.handler).removeCallbacks((Runnable) billingHelper.tickRunnable);
        }
        if (proAnimView != null && proAnimView.animator.isStarted())
        {
            proAnimView.stopAnimation();
        }
    }
}
