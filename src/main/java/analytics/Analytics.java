package analytics;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import billing.BillingManager;
import i2.FeatureItem;
import i2.SkuEntry;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import v4.DensityUtils;

// The pro (subscription) state of the app: the billing connection, the saved subscription state
// and the pro page.
public final class Analytics {
    public static boolean initialized;
    public static SharedPreferences prefs;
    public static BillingManager billing;
    public static final MutableLiveData purchaseState = new MutableLiveData();
    /**
     * eventLive and liveState are the same object as purchaseState, so a value set on any one is
     * seen through all three.
     */
    public static final MutableLiveData eventLive = purchaseState;
    public static final MutableLiveData liveState = purchaseState;

    private Analytics() {
    }

    // whether the last purchase check found an active subscription
    public static boolean refresh() {
        // Before prefs is set, or when no check has been saved, this reports no subscription.
        return prefs != null && prefs.getBoolean("k_sub_active", false);
    }

    /**
     * check, init, getInstance, track, report and flush only read the saved state; none of them
     * connect or send anything.
     */
    public static boolean check() {
        return refresh();
    }

    public static boolean init() {
        return refresh();
    }

    public static boolean getInstance() {
        return refresh();
    }

    public static boolean track() {
        return refresh();
    }

    public static boolean report() {
        return refresh();
    }

    public static boolean flush() {
        return refresh();
    }

    // the pro features the subscription pages list
    public static List<FeatureItem> defaultFeatures() {
        List<FeatureItem> features = new ArrayList<>();
        features.add(new FeatureItem(0, R.string.title_ads_free_1));
        features.add(new FeatureItem(0, R.string.title_filter_unlimit));
        features.add(new FeatureItem(0, R.string.title_pro_filter));
        features.add(new FeatureItem(0, R.string.title_voice));
        return features;
    }

    // products of earlier versions that still count as pro (none are kept yet)
    public static List<SkuEntry> getSavedSkus() {
        // Stays null until assigned, so callers get null rather than an empty list.
        return savedSkus;
    }

    public static List<SkuEntry> savedSkus;

    public static BillingManager getBillingManager() {
        return billing;
    }

    public static void saveSubscriptionState(long checkTime, boolean active) {
        // Nothing is written while prefs is unset, so a result that arrives then is not kept.
        if (prefs != null) {
            // The time and the flag go in one edit so they change together; apply writes
            // asynchronously.
            prefs.edit().putLong("k_sub_check_time", checkTime).putBoolean("k_sub_active", active).apply();
        }
    }

    // opens the pro page; from names the place that asked for it
    public static void showPurchasePage(Activity activity, String from) {
        activity.startActivity(DensityUtils.buildProIntent(activity, from, true));
    }

    /**
     * Opens the pro page, as log does; nothing is logged here.
     */
    public static void logEvent(Activity activity, String from) {
        showPurchasePage(activity, from);
    }

    public static void log(Activity activity, String from) {
        showPurchasePage(activity, from);
    }
}
