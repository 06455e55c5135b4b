/*
 * Base for limited-time sale screens that sell one sku through BillingManager. onCreate reads the
 * sku from the intent's data query or extras and finishes at once when there is none. Otherwise it
 * asks the subclass for the SkuItem list, registers itself as the billing listener, queries those
 * products and starts a 30-minute countdown. Two views get PurchaseClickListener handlers, and a
 * back press goes through confirmExit. That shows a confirmation dialog while the countdown runs
 * and onProductsLoaded has not yet fired; otherwise it reports false at once. Subclasses pick the
 * layout through the constructor and fill in prices when product details arrive.
 */
package com.dorvirix.android.donate.components.activity;

import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.adcolony.sdk.b3_2;
import com.applovin.impl.x9;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorvirix.android.donate.widget.CountingDownTextView;

import java.util.ArrayList;
import java.util.List;

import j2.BillingHelper;

import k2.CountdownFinishedCallback;
import k2.ExitDecisionCallback;
import k2.PurchaseClickListener;

import l2.BillingListener;
import l2.BillingManager;

import n2.SkuItem;

import p2.SkuArrayHolder;

import v4.DensityUtils;

import r5.BooleanCallback;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public abstract class LimitedSaleActivity extends AppCompatActivity implements BillingListener {
    public static final int DEFAULT_INT = 0;
    public CountingDownTextView countingDownView;
    public Button dialogConfirmButton;
    public TextView dialogMessageView;
    /**
     * Offer length in milliseconds: 1,800,000 / 60,000 = 30 minutes. It is given to the countdown
     * view only when that view is not already counting.
     */
    public final long countdownDuration = 1800000;
    public Button purchaseButton;
    /**
     * Set by onProductsLoaded rather than by a purchase; once it is true, confirmExit skips its
     * dialog.
     */
    public boolean purchaseCompleted;
    public BillingManager client;
    /**
     * Optional comparison sku from the intent. It stays null when neither the data query nor the
     * extras carry "original".
     */
    public String originalSku;
    public String sku;
    public List products;

    public LimitedSaleActivity() {
        this(0);
    }

    public LimitedSaleActivity(int contentLayoutId) {
        super(contentLayoutId);
    }

    // Purchases the offered sku, or leaves the screen when the user declined
    public static void onExitDecision(LimitedSaleActivity activity, boolean purchase) {
        // Requires onCreate to have set client and sku. A false decision goes through
        // superOnBackPressed, so the overridden onBackPressed and its dialog are not entered
        // again.
        if (purchase) {
            BillingManager billingClient = activity.client;
            if (billingClient == null) {
                DensityUtils.throwUninitialized("client");
                throw null;
            }
            String skuToBuy = activity.sku;
            if (skuToBuy == null) {
                DensityUtils.throwUninitialized("sku");
                throw null;
            }
            billingClient.launchPurchase(activity, skuToBuy, null);
        } else {
            activity.superOnBackPressed();
        }
    }

    /**
     * The base version only disables the button; the lifetime and subscription subclasses also set
     * a button label.
     */
    public void disableButton(Button btn) {
        btn.setEnabled(false);
    }

    @Override
    public final void onBillingReady() {
    }

    @Override
    public void onProductsLoaded(List list) {
        DensityUtils.checkNotNullParameter(list, "list");
        // The flag is raised before the UI work is queued, so any back press after this point goes
        // straight to the false callback without a dialog.
        this.purchaseCompleted = true;
        this.runOnUiThread(new androidx.constraintlayout.helper.widget.a_2(this, 25));
    }

    @Override
    public final void onPurchasesUpdated(ArrayList purchases) {
        DensityUtils.checkNotNullParameter(purchases, "orders");
    }

    /**
     * Called once from onCreate with the non-empty sku and the possibly null original sku. The
     * list it returns is exactly what queryProducts requests.
     */
    public abstract ArrayList<SkuItem> buildSkuList(String sku, String originalSku);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The data URI's query parameter wins over the extra: a URI carrying ?sku=a together with
        // an extra sku=b gives a.
        String skuValue = null;
        Uri uri = getIntent().getData();
        if (uri != null) {
            skuValue = uri.getQueryParameter("sku");
        }
        if (skuValue == null) {
            skuValue = getIntent().getStringExtra("sku");
        }
        // A missing or empty sku skips all setup and falls through to finish().
        if (skuValue != null && skuValue.length() != 0) {
            Application app = this.getApplication();
            DensityUtils.checkNotNullExpressionValue(app, "getApplication(...)");
            // BillingHelper is initialized with the Application, not the activity. Its client is
            // then kept in client for the later purchase call.
            BillingHelper.initialize(app);
            client = BillingHelper.getClient();
            sku = skuValue;
            Uri uri2 = this.getIntent().getData();
            String originalSku = null;
            if (uri2 != null) {
                originalSku = uri2.getQueryParameter("original");
            }
            if (originalSku == null) {
                originalSku = this.getIntent().getStringExtra("original");
            }
            this.originalSku = originalSku;
            ArrayList<SkuItem> skus = buildSkuList(sku, originalSku);
            BillingManager billingClient = client;
            if (billingClient == null) {
                DensityUtils.throwUninitialized("client");
                throw null;
            }

            // The listener is set before queryProducts, so the product callbacks reach this
            // activity.
            billingClient.listener = (BillingListener) this;
            if (skus == null) {
                DensityUtils.throwUninitialized("skus");
                throw null;
            }
            billingClient.queryProducts(skus);
            // The layout must contain counting_down_view. If it is missing, the field stays null
            // and the check below aborts onCreate.
            countingDownView = (CountingDownTextView) this.findViewById(R.id.counting_down_view);
            this.findViewById(2131296713).setOnClickListener(new PurchaseClickListener(this, skuValue, 0));

            Button button = (Button) this.findViewById(R.id.button);
            DensityUtils.checkNotNullParameter(button, "<set-?>");
            purchaseButton = button;
            button.setOnClickListener(new PurchaseClickListener(this, skuValue, 1));
            CountingDownTextView countdownView = countingDownView;
            if (countdownView == null) {
                DensityUtils.throwUninitialized("countingDownView");
                throw null;
            }
            // A view that is already counting keeps its start time; only an idle view gets the
            // 30-minute duration and a fresh start.
            if (!countdownView.getCounting()) {
                CountingDownTextView durationView = countingDownView;
                if (durationView != null) {
                    durationView.setDuration(countdownDuration);
                    CountingDownTextView startView = countingDownView;
                    if (startView != null) {
                        CountdownFinishedCallback onFinished = new CountdownFinishedCallback(this, 0);
                        // Start counting down from now
                        startView.counting = true;
                        // elapsedRealtime is monotonic and keeps counting through deep sleep, so
                        // changes to the wall clock do not shift the deadline.
                        startView.startTime = SystemClock.elapsedRealtime();
                        startView.finished = false;
                        startView.post(new b3_2(startView, onFinished, 10L, 1));
                    } else {
                        DensityUtils.throwUninitialized("countingDownView");
                        throw null;
                    }
                } else {
                    DensityUtils.throwUninitialized("countingDownView");
                    throw null;
                }
            }
            SkuArrayHolder.items[0].getClass();
            return;
        }
        this.finish();
    }

    @Override
    public final void onBackPressed() {
        // Back never calls super directly here; the decision is handed to an ExitDecisionCallback
        // bound to this activity.
        confirmExit(new ExitDecisionCallback(this, 0));
    }

    public final void confirmExit(BooleanCallback callback) {
        // Cases: products loaded gives false at once; an idle countdown gives false at once; a
        // running countdown with nothing loaded shows the dialog and makes no immediate callback.
        if (!purchaseCompleted) {
            CountingDownTextView countdownView = countingDownView;
            if (countdownView != null) {
                if (countdownView.getCounting()) {
                    View view = this.getLayoutInflater().inflate(R.layout.dialog_limited_sale, null);
                    dialogMessageView = (TextView) view.findViewById(R.id.dialog_message_view);

                    // setCancelable(false) keeps back presses and outside touches from dismissing
                    // the dialog, so the choice arrives through the two click listeners set below.
                    final Dialog dialog = (new MaterialAlertDialogBuilder(this)).setView(view).setCancelable(false).create();
                    DensityUtils.checkNotNullExpressionValue(dialog, "create(...)");
                    dialogConfirmButton = (Button) view.findViewById(R.id.dialog_confirm_button);
                    if (dialogConfirmButton != null) {
                        dialogConfirmButton.setOnClickListener(new com.google.android.material.snackbar.a_2(1, dialog, callback));
                    }
                    view.findViewById(2131296710).setOnClickListener(new x9(dialog, this, callback, 1));
                    dialog.show();
                    return;
                }
            } else {
                DensityUtils.throwUninitialized("countingDownView");
                throw null;
            }
        }

        // Reached when products have loaded or the countdown is not running; the callback gets
        // false without any dialog.
        callback.invoke(Boolean.FALSE);
    }

    /**
     * The static onExitDecision cannot call super.onBackPressed on an instance, so this bridge
     * reaches the framework's back handling and bypasses the overridden dialog logic.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
