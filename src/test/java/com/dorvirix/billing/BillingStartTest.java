package com.dorvirix.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import analytics.Analytics;
import f2.PurchaseCache;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import v4.DensityUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class BillingStartTest {

    @Test
    public void appStartConnectsRestoresAndStaysFree() {
        // App startup connects billing and restores purchases through posted main-thread work, so
        // the looper is idled before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Analytics.billing.connected);
        assertTrue(Analytics.billing.skuDetailsMap.containsKey(PurchaseCache.defaultSku.productId));
        // A nonzero check time shows the restore ran. Zero is only the default for an absent key.
        assertTrue(Analytics.prefs.getLong("k_sub_check_time", 0) != 0);
        // With no purchase, refresh() must stay false.
        assertFalse(Analytics.refresh());
    }

    @Test
    public void withoutAPurchaseTheMenuOffersDrmInfoNotTheManagePage() {
        ProSubActivity page = Robolectric.buildActivity(ProSubActivity.class,
                DensityUtils.newSourceIntent(App.instance, "setting", false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A hand-built MenuBuilder lets the test call onCreateOptionsMenu directly and read each
        // item's visibility.
        Menu menu = new androidx.appcompat.view.menu.MenuBuilder(page);
        page.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_pro_sub).isVisible());
        assertTrue(menu.findItem(R.id.menu_drm_info).isVisible());

        // Selecting the hidden manage item must start no activity.
        page.onOptionsItemSelected(menu.findItem(R.id.menu_pro_sub));
        assertTrue(shadowOf(page).getNextStartedActivity() == null);
        page.onOptionsItemSelected(menu.findItem(R.id.menu_drm_info));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
