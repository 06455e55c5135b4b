/*
 * Builds a dialog offering a rewarded ad and decides in the constructor which ad placement it will
 * request. The reward interstitial placement needs the mediation manager to report it loaded, the
 * distributor to hold no ad for it, and its cached adapter to not be shown. The error text is
 * visible only for that placement. showRewardAd runs the optional adGate, switches to the loading
 * state and passes the placement to EditorCallbacks, which returns its result through a
 * SheetDismissListener.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.applovin.impl.t9;
import com.dorvirix.mediation.MediationManager;
import com.dorvirix.mediation.sdk.distribution.BaseAdapter;

import editor.EditorCallbacks;

import app.function.Callable2;

import app.callbacks.DialogDismissListener;

import ads.AdCache;

import app.audio.ui.AdDialogClickListener;

import http2stream.AudioUtils;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectStemTypeActivity;

import callback.SheetDismissListener;

public class RewardInterstitialAdDialog extends DensityUtils implements LifecycleOwner {

    public final AlertDialog dialog;
    public final AppCompatActivity activity;
    public final LifecycleRegistry lifecycleRegistry;
    public final TextView actionText;
    /**
     * Fixed at construction, so every showRewardAd call on this dialog requests the same
     * placement.
     */
    public final String adPlacement;
    public final TextView titleView;
    public final View confirmButton;
    public final ProgressBar progressBar;
    public Handler handler;
    /**
     * Optional check run before each ad request; returning false stops the request before the
     * loading state is entered.
     */
    public Callable2 adGate;
    public Runnable onCompleteTask;
    public Runnable onFailTask;
    public Runnable onSkipTask;

    public RewardInterstitialAdDialog(SelectStemTypeActivity activity) {
        this.activity = activity;
        lifecycleRegistry = new LifecycleRegistry(this);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_rwi_ad, null, false);
        titleView = root.findViewById(R.id.dialog_title);
        confirmButton = root.findViewById(R.id.btn_action);
        actionText = root.findViewById(R.id.btn_text);
        progressBar = root.findViewById(R.id.progressBar);
        root.findViewById(R.id.btnClose).setOnClickListener(new AdDialogClickListener(this, 0));
        View errorText = root.findViewById(R.id.adErrorText);
        // Use the reward interstitial placement only when it is available and no such ad is currently shown;
        // otherwise fall back to the incentive placement.
        if (AudioUtils.getMediationManager().isLoaded("reward_interstitial")) {
            MediationManager manager = AudioUtils.getMediationManager();
            if (manager.distributor.findAd("reward_interstitial") == null) {
                AdCache adCache = manager.adCache;
                Object showing = null;
                if (adCache != null) {
                    BaseAdapter adapter = (BaseAdapter) adCache.adapters.get("reward_interstitial");
                    if (adapter != null && adapter.isShown()) {
                        showing = adapter;
                    }
                }
                // showing stays null when there is no ad cache, no adapter for the placement, or
                // an adapter that is not shown.
                if (showing == null) {
                    adPlacement = "reward_interstitial";
                    errorText.setVisibility(View.VISIBLE);
                    confirmButton.setOnClickListener(new AdDialogClickListener(this, 1));
                    dialog = new AlertDialog.Builder(activity)
                            .setView(root)
                            .create();
                    dialog.getWindow().getDecorView().setBackground(null);
                    dialog.setOnDismissListener(new DialogDismissListener(this, 8));
                    dialog.setOnShowListener(new t9(this, errorText, activity, 1));
                    // The early return is needed because dialog and adPlacement are final and may
                    // be assigned only once; the code below builds the same dialog with the
                    // incentive placement and the error text hidden.
                    return;
                }
            }
        }
        adPlacement = "incentive";
        errorText.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new AdDialogClickListener(this, 1));
        dialog = new AlertDialog.Builder(activity)
                .setView(root)
                .create();
        dialog.getWindow().getDecorView().setBackground(null);
        dialog.setOnDismissListener(new DialogDismissListener(this, 8));
        dialog.setOnShowListener(new t9(this, errorText, activity, 1));
    }

    @Override
    public final Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * A null adGate lets the request through. The loading state is set before the request, so the
     * button cannot start a second load while the first is running.
     */
    public final void showRewardAd() {
        Callable2 gate = adGate;
        if (gate != null) {
            if (!((Boolean) gate.invoke())) {
                return;
            }
        }

        setLoadingState(true);
        SheetDismissListener listener = new SheetDismissListener(this, 2);
        EditorCallbacks.loadAndShowInContainer(null, activity, this, adPlacement, listener);
    }

    public final void setLoadingState(boolean isLoading) {
        if (isLoading) {
            confirmButton.setClickable(false);
            actionText.setText(R.string.audio_util_loading);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setClickable(true);
            actionText.setText(R.string.show_advertising);
            // GONE removes the idle progress bar from the layout entirely.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final String getPageName() {
        return "扩展激励";
    }
}
