package com.dorvirix.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import analytics.Analytics;
import billing.BillingManager;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import v4.DensityUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscriptionPageTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as App.onCreate does
        prefs = app.getSharedPreferences("donate_prefs", 0);
        // Analytics reads these statics, so they are set before any page is built.
        Analytics.prefs = prefs;
        BillingManager billingManager = new BillingManager(app, prefs);
        billingManager.connect();
        Analytics.billing = billingManager;
        // Connect and restore finish through posted work, so the looper is idled before each test
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ProSubActivity openFromSettings() {
        Intent intent = DensityUtils.newSourceIntent(app, "setting", false);
        ActivityController<ProSubActivity> controller = Robolectric.buildActivity(ProSubActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void startRestoresAsNotPurchased() {
        assertTrue(Analytics.billing.connected);
        // A positive check time shows the restore ran with nothing purchased.
        assertTrue(prefs.getLong("k_sub_check_time", 0) > 0);
        assertFalse(Analytics.refresh());
    }

    @Test
    public void settingsOpenThePlansWithTheirPrices() {
        ProSubActivity page = openFromSettings();
        ViewGroup plans = page.findViewById(R.id.product_container);
        // Three plans are listed and the first shows $4.99. The yearly plan is preselected.
        assertEquals(3, plans.getChildCount());
        assertEquals("$4.99", ((TextView) plans.getChildAt(0).findViewById(R.id.product_price)).getText().toString());
        assertEquals("music_lab_pro_yearly", page.selectedProduct.sku);
    }

    @Test
    public void aBuyEndsCancelledAndTheAppStaysFree() {
        ProSubActivity page = openFromSettings();
        page.findViewById(R.id.btn_subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertFalse(page.purchased);
        // A cancelled buy leaves the check time at -1, unlike the positive value left by a
        // restore.
        assertEquals(-1L, prefs.getLong("k_sub_check_time", 0));
        assertFalse(Analytics.refresh());
    }

    @Test
    public void aPurchaseWithABadSignatureLeavesTheAppFree() throws Exception {
        ProSubActivity page = openFromSettings();
        // The package name comes from the app and the state is 0, unacknowledged, so only the
        // signature decides the outcome.
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"" + app.getPackageName() + "\",\"productId\":\"music_lab_pro_yearly\","
                + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":false}";
        // Pushes the purchase to listeners as if the billing flow had returned it.
        BillingClient.sendPurchasesUpdated(Collections.singletonList(new Purchase(json, "AAAAAAAA")));
        shadowOf(Looper.getMainLooper()).idle();
        // The check time is positive as after a restore, yet nothing is unlocked and the page
        // stays open.
        assertTrue(prefs.getLong("k_sub_check_time", 0) > 0);
        assertFalse(Analytics.refresh());
        assertFalse(page.purchased);
        assertFalse(page.isFinishing());
    }

    @Test
    public void theManagePageOpensWithTheBenefits() {
        Intent intent = new Intent(app, ManageProfessionalActivity.class).putExtra("sku", "music_lab_pro_yearly");
        ManageProfessionalActivity page = Robolectric.buildActivity(ManageProfessionalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The manage page lists ten plan entries, and the yearly details are loaded into
        // skuDetailsMap.
        assertEquals(10, page.planList.size());
        assertTrue(Analytics.billing.skuDetailsMap.containsKey("music_lab_pro_yearly"));
    }
}
