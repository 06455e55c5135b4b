package com.dorvirix.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import analytics.Analytics;
import entity.Product;
import pay.BillingManager;
import pay.OrderCallback;
import pay.PriceQueryCallback;
import pay.RetrieveCallback;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.wxapi.WXPayEntryActivity;
import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PhonePayTest {

    @Test
    public void aPlacedOrderPaidThroughAlipayEndsNotPaid() throws Exception {
        // With no stored channel list, alipay is selected and its view is the first one.
        UpgradeProDialogActivity page = Robolectric.buildActivity(UpgradeProDialogActivity.class).setup().get();
        assertEquals("alipay", page.selectedChannel);
        assertTrue(page.payChannelViews.get(0).isChecked());

        // Three digits is too short for the phone field, so the tip view shows instead of a
        // payment starting.
        page.phoneEdit.setText("123");
        page.payButton.performClick();
        assertEquals(View.VISIBLE, page.tipView.getVisibility());

        boolean[] answered = {false};
        // Replaces the page's listener so the test can tell when the payment answer arrives.
        page.payHelper.payListener = () -> answered[0] = true;
        ProgressDialog progress = new ProgressDialog(page);
        progress.show();
        // Hands a code 0 reply straight to the callback, so no HTTP request is made.
        new OrderCallback(page, 1, progress, "2").onSuccess(1,
                "{\"code\":0,\"data\":{\"trans_id\":\"t1\",\"pay_info\":\"order=1\"}}");
        // The answer may come back from another thread. Poll up to 200 × 10 ms = 2 s, idling the
        // looper so posted UI work runs.
        for (int i = 0; i < 200 && !answered[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answered[0]);
        assertFalse(progress.isShowing());
        // The trans_id from the reply is stored even though the payment never completes.
        assertEquals("t1", AppUtils.getPref("", "pro_trans_id"));
        assertFalse(Analytics.refresh());
    }

    @Test
    public void weChatChannelAndItsPaymentAnswer() {
        // The stored order puts "wx" first, so wechatpay becomes the default and index 1 holds
        // alipay.
        AppUtils.putPref("k_pay_plat", "[\"wx\",\"ali\"]");
        UpgradeProDialogActivity page = Robolectric.buildActivity(UpgradeProDialogActivity.class).setup().get();
        assertEquals("wechatpay", page.selectedChannel);
        CheckedTextView ali = page.payChannelViews.get(1);
        ali.performClick();
        assertEquals("alipay", page.selectedChannel);
        assertTrue(ali.isChecked());

        // Starts true so that only the entry activity's callback can turn it false.
        boolean[] paid = {true};
        f2.d_2.listener = ok -> paid[0] = ok;
        // A -1 error code in the base response must report not paid and finish the entry activity.
        Intent answer = new Intent().putExtra("_wxapi_baseresp_errcode", -1);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get();
        assertFalse(paid[0]);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void retrieveAsksForThePhoneAndARefusalLetsTheUserRetry() {
        BillingRetrieveDialogActivity page = Robolectric.buildActivity(BillingRetrieveDialogActivity.class).setup().get();
        page.submitButton.performClick();
        assertEquals(View.VISIBLE, page.phoneErrorView.getVisibility());

        // Marked unclickable as it would be during a request. The 403 refusal must restore it so
        // the user can retry.
        page.submitButton.setClickable(false);
        new RetrieveCallback(page, 0).onSuccess(1, "{\"code\":403,\"msg\":\"refused\"}");
        assertTrue(page.submitButton.isClickable());
        assertFalse(page.isFinishing());
        assertFalse(Analytics.refresh());

        page.findViewById(R.id.close_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theProPageListsItsFeaturesAndAsksOnceBeforeLeaving() {
        System.setProperty("musiclab.pay", "http://127.0.0.1:9");
        ProfessionalActivity page = Robolectric.buildActivity(ProfessionalActivity.class).setup().get();
        // Nine feature rows are inflated, and upgrade stays disabled until prices arrive.
        assertEquals(9, ((ViewGroup) page.findViewById(R.id.features_layout)).getChildCount());
        assertFalse(page.upgradeButton.isEnabled());

        BillingManager manager = BillingManager.getInstance(page);
        // Feeds one product straight to the price callback as if the query had answered. This
        // enables upgrade and makes that product current.
        new PriceQueryCallback(page.pageState, manager, page, page.upgradeButton)
                .invoke(Collections.singletonList(new Product("3", "12", "24")));
        assertTrue(page.upgradeButton.isEnabled());
        assertEquals("3", manager.products.current.id);

        // The first back press only opens a confirm dialog, and the second one finishes. No
        // KeyEvent is passed.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(page.dialogShowing);
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(page.isFinishing());
        assertFalse(Analytics.refresh());
    }
}
