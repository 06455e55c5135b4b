/*
 * Builds a dialog that offers to show an ad, with a purchase panel beneath it priced from the
 * billing manager's cached details for the default product. The constructor creates the
 * AlertDialog but does not show it, so a caller shows it through the dialog field. With no cached
 * offer the panel shows a generic subscription label and opens a separate handler; otherwise it
 * shows a price text chosen by the offer's period. setLoadingState switches the action button
 * between a loading state and a ready state.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.applovin.impl.u9;
import com.google.android.material.snackbar.a_2;

import analytics.Analytics;
import f2.PurchaseCache;

import billing.BillingManager;

import app.function.Callable2;

import i2.SkuEntry;
import i2.SkuOffer;

import java.util.List;

import app.callbacks.DialogDismissListener;
import app.callbacks.DialogShowListener;

import v4.DensityUtils;
import v4.ListUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectStemTypeActivity;

public class IncentiveAdDialog extends DensityUtils implements LifecycleOwner {

    public final AlertDialog dialog;
    public final AppCompatActivity activity;
    public final LifecycleRegistry lifecycleRegistry;
    public final TextView actionText;
    public Callable2 adGate;
    public final TextView titleView;
    public final View confirmButton;
    public final ProgressBar progressBar;
    public Runnable onCompleteTask;
    public Runnable onFailTask;
    public Runnable onSkipTask;

    public IncentiveAdDialog(SelectStemTypeActivity activity) {
        this.activity = activity;
        lifecycleRegistry = new LifecycleRegistry(this);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_ad, null, false);
        titleView = root.findViewById(R.id.dialog_title);
        confirmButton = root.findViewById(R.id.btn_action);
        actionText = root.findViewById(R.id.btn_text);
        progressBar = root.findViewById(R.id.progressBar);
        confirmButton.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 7));
        View skuPanel = root.findViewById(R.id.sku_entry);
        TextView skuText = skuPanel.findViewById(R.id.sku_text);
        BillingManager billingManager = Analytics.getBillingManager();
        SkuEntry sku = PurchaseCache.defaultSku;
        DensityUtils.checkNotNull(sku, "sku");
        // A product with no cached detail list yields no offer and so the generic label; otherwise
        // the offer is taken from the list through ListUtils.firstOrNull.
        List list = (List) billingManager.skuDetailsMap.get(sku.productId);
        SkuOffer offer = list != null ? (SkuOffer) ListUtils.firstOrNull(list) : null;
        if (offer == null) {
            skuText.setText(R.string.incentive_ad_dialog_sub);
            skuPanel.setOnClickListener(new a_2(6, this, activity));
        } else {
            // Period 12 picks the lifetime text, period 3 the subscription text, and any other
            // period the weekly text; for example period 3 formats purchase_subscription_price
            // with offer.price.
            int strRes = offer.period == 12 ? R.string.purchase_lifetime_price : offer.period == 3 ? R.string.purchase_subscription_price
                    : R.string.purchase_subscription_week_price;
            skuText.setText(String.format(activity.getString(strRes), offer.price));
            // The chosen offer is handed to the click handler, so a tap acts on the same offer
            // whose price is shown.
            skuPanel.setOnClickListener(new u9(this, activity, offer, 2));
        }
        dialog = new AlertDialog.Builder(activity)
                .setView(root)
                .create();
        dialog.getWindow().getDecorView().setBackground(null);
        dialog.setOnDismissListener(new DialogDismissListener(this, 4));
        dialog.setOnShowListener(new DialogShowListener(this, 3));
    }

    @Override
    public final Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * While loading, the button ignores clicks, so repeated taps do nothing until loading ends;
     * when idle, the progress bar is INVISIBLE rather than GONE, so it keeps its layout space.
     */
    public final void setLoadingState(boolean isLoading) {
        if (isLoading) {
            confirmButton.setClickable(false);
            actionText.setText(R.string.audio_util_loading);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setClickable(true);
            actionText.setText(R.string.show_advertising);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final String getPageName() {
        return "激励广告";
    }
}
