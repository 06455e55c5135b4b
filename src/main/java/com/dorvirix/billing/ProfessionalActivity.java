/*
 * Shows the pro upgrade page: a toolbar menu, nine feature entries, an offer block with a
 * countdown and a price lookup, and an exit dialog offered on back. initViews wires an
 * OfferPageController to the page views, the shared ProductRepository and a CountdownTicker. It
 * then chooses the offer, asks the repository for prices and starts the ticker on the main looper.
 * The controller is kept in pageState, so showExitDialog can read the current offer and register
 * its badge with the ticker, and onDestroy can detach listeners and stop the animator. Other menu
 * items open the retrieve dialog, or show a confirmation when an account exists.
 */
package com.dorvirix.billing;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MediatorLiveData;

import com.google.android.material.datepicker.d_2;
import com.dorvirix.billing.view.FeaturesView;

import account.AccountManager;

import badge.BadgeDrawable;

import countdown.CountdownTicker;

import entity.Feature;

import app.music.task.AppStateHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import offer.OfferPageController;

import pay.BillingManager;
import pay.DialogHolder;
import pay.ExitDialogClickListener;
import pay.ExitDialogDismissListener;
import pay.OfferInfo;
import pay.PaymentHelper;
import pay.PriceQueryCallback;
import pay.ProPageAction;
import pay.ProDialogClickListener;
import pay.ProductRepository;

import task.TickTask;

import util.AppUtils;
import util.UiUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.WebActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;

public class ProfessionalActivity extends BaseActivity<BaseViewModel> implements View.OnClickListener {

    public static final int IDLE_INDEX = 0;
    public Button upgradeButton;
    /**
     * Set when the exit dialog is first shown and never cleared in this class, so any later back
     * press skips the dialog and finishes.
     */
    public boolean dialogShowing;
    /**
     * Built at the end of initViews and null before then, which onDestroy checks for.
     */
    public OfferPageController pageState;
    /**
     * A red dot for the read-more menu item, built lazily in onCreateOptionsMenu. It can only be
     * removed once badgeAnchor, the view whose overlay holds it, has been set; badgeAnchor is
     * never assigned in this class.
     */
    public BadgeDrawable readMoreBadge;
    public View badgeAnchor;

    @Override
    public final int getStatusBarColor() {
        return getColor(R.color.bp_colorAccent);
    }

    @Override
    public final void bindData() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_professional;
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new d_2(ProfessionalActivity.this, 2));
        }
        setTitle("");
        upgradeButton = findViewById(R.id.upgrade_pro_btn);
        ((TextView) findViewById(R.id.authenticate_lifetime)).setOnClickListener(this);
        Button button = upgradeButton;
        OfferPageController controller = new OfferPageController();
        controller.activity = this;
        controller.inflater = LayoutInflater.from(this);
        controller.button = button;
        controller.offerLayout = (LinearLayout) findViewById(R.id.bp_offer_layout);
        controller.priceViews = new HashMap<>();
        controller.skuViews = new HashMap<>();
        BillingManager manager = BillingManager.getInstance(this);
        // The controller shares the manager's ProductRepository, the same one queried for prices
        // below.
        controller.products = manager.products;
        ((Button) controller.button).setOnClickListener(new com.google.android.material.snackbar.a_2(1, controller, this));
        ((Button) controller.button).setEnabled(false);
        ((Button) controller.button).setText(R.string.bp_upgrading);

        // A stored discount sku wins; otherwise the offer counts down the first hour,
        // then until 25 hours after the first view, after which the first view restarts.
        ProductRepository products = (ProductRepository) controller.products;
        // The empty-string default means no stored discount sku. Any non-empty value makes a
        // discounted offer with remaining set to -1, which puts the ticker's end time one
        // millisecond in the past.
        String discountSku = (String) AppUtils.getPref("", "k_discount_sku");
        OfferInfo offer;
        if (discountSku.length() != 0) {
            offer = new OfferInfo(true, discountSku, -1L);
        } else {
            // The stored first view is read from preferences only while the repository holds none
            // in memory.
            if (products.firstViewTime == 0L) {
                products.firstViewTime = (Long) AppUtils.getPref(0L, "k_first_view");
            }
            long now = System.currentTimeMillis();
            long firstView = products.firstViewTime;
            // A missing first view, or one more than 25 hours old, is replaced by now and saved,
            // which restarts the one-hour window.
            if (firstView == 0L || now - firstView > 90000000L) {
                products.firstViewTime = now;
                AppUtils.putPref("k_first_view", now);
            }
            long elapsed = now - products.firstViewTime;
            // With a first view 20 minutes ago, elapsed is 1,200,000 and remaining is 2,400,000
            // ms. Two hours after it, elapsed is 7,200,000 and remaining is 82,800,000 ms up to
            // the 25-hour mark. Both cases use sku "3".
            offer = elapsed < 3600000L ? new OfferInfo(false, "3", 3600000L - elapsed) : new OfferInfo(false, "3", 90000000L - elapsed);
        }
        CountdownTicker ticker = new CountdownTicker();
        Looper mainLooper = Looper.getMainLooper();
        ticker.handler = new Handler(mainLooper);
        ticker.period = 3600000L;
        ticker.views = new ArrayList<>();
        ticker.offer = offer;
        ticker.tick = new TickTask(ticker, 4);
        controller.ticker = ticker;
        ProductRepository repository = (ProductRepository) controller.products;
        // Copies the repository's sku set, so adding the offer sku leaves the stored set
        // unchanged; the set also ignores the sku if it is already present.
        HashSet<String> skus = new HashSet<>(repository.skus);
        skus.add(offer.sku);
        // The upgrade button was left disabled with the upgrading text. The price callback
        // receives that button along with the controller and manager.
        repository.querySkus(skus, new PriceQueryCallback(controller, manager, this, button));
        CountdownTicker started = (CountdownTicker) controller.ticker;
        // The end time is measured on the uptime clock from the offer's remaining milliseconds, so
        // wall-clock changes do not move it. All pending ticker callbacks are cleared before the
        // first tick is posted.
        started.endTime = SystemClock.uptimeMillis() + ((OfferInfo) started.offer).remaining;
        ((Handler) started.handler).removeCallbacksAndMessages(null);
        ((Handler) started.handler).post((Runnable) started.tick);
        // pageState is set only after the ticker is already running.
        pageState = controller;
    }

    @Override
    public final void onPostCreateView() {
        MediatorLiveData accountState = AccountManager.accountState;
        // Nine entries with indices 0 to 8 each pair a text resource with an icon resource and are
        // handed to the FeaturesView in this order.
        List featureItems = AppUtils.asList(new Feature[]{new Feature(0, 2131886396, 2131231066), new Feature(1, R.string.ae_name, 2131230840),
                new Feature(2, 2131886344, R.drawable.ic_manage_top), new Feature(3, 2131886346, R.drawable.ic_menu_home),
                new Feature(4, 2131886224, 2131230866), new Feature(5, R.string.instrument_group_bass, 2131230855),
                new Feature(6, R.string.feedback_contact_hint, R.drawable.ic_download), new Feature(7, 2131886374, R.drawable.ic_midi_pg_lead),
                new Feature(8, 2131886340, R.drawable.ic_manage_subs_bg)});
        FeaturesView featuresView = findViewById(R.id.features_layout);
        featuresView.setFeatures(featureItems);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.upgrade_pro_btn) {
            // Opens the phone-and-verification-code purchase dialog.
            startActivity(new Intent(this, UpgradeProDialogActivity.class));
        } else if (id == R.id.authenticate_lifetime) {
            // The help page address is built from the device locale's language code and question
            // number 5, then shown in WebActivity.
            Locale locale = UiUtils.getLocale(AppStateHolder.state.getContext());
            String title = getString(R.string.bp_tip_help);
            WebActivity.start(this, title, String.format(locale,
                    "https://static-v2.vendor.example/removevocalonline/help/detail.html?lang=%s&q=q%d", locale.getLanguage(), 5), false);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_professional, menu);
        // Badge setup runs only while no anchor has been recorded, and only if the read-more
        // preference (default true) is still set.
        if (badgeAnchor == null) {
            boolean readMore = (boolean) AppUtils.getPref(true, "k_read_more");
            if (readMore) {
                if (readMoreBadge == null) {
                    BadgeDrawable badge = new BadgeDrawable();
                    badge.gravity = Gravity.END;
                    (badge.paint = badge.getPaint()).setColor(Color.RED);
                    // A 4dp radius gives square bounds of 8dp per side. The margin is set to 38dp
                    // and then to 12dp, so 12dp is what remains.
                    int radius = badge.radius = (int) UiUtils.dp2px(4.0F);
                    badge.margin = (int) UiUtils.dp2px(38.0F);
                    UiUtils.dp2px(6.0F);
                    int size = radius * 2;
                    badge.setBounds(0, 0, size, size);
                    readMoreBadge = badge;
                    badge.margin = (int) UiUtils.dp2px(12.0F);
                }
                if (menu.findItem(R.id.menu_authenticate) != null) {
                    // ProPageAction mode 1 is posted to the main handler so it runs after menu
                    // creation returns. It is posted only when the menu actually has the
                    // authenticate item.
                    UiUtils.mainHandler().post(new ProPageAction(this, 1));
                }
            }
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_authenticate) {
            // Selecting the item removes an attached badge and stores false, so
            // onCreateOptionsMenu skips the badge from then on.
            if (readMoreBadge != null && badgeAnchor != null) {
                badgeAnchor.getOverlay().remove(readMoreBadge);
                AppUtils.putPref("k_read_more", false);
            }
        } else if (itemId == R.id.action_bp_retrieve) {
            Intent pageIntent = new Intent(this, BillingRetrieveDialogActivity.class);
            startActivity(pageIntent);
        } else if (itemId == R.id.menu_retrieve_purchase) {
            // Without an account only a toast appears. With one, a confirmation dialog runs
            // ProDialogClickListener on OK and does nothing on cancel.
            if (AccountManager.hasAccount()) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.bp_text_unbind_account)
                        .setPositiveButton(R.string.bp_action_ok, new ProDialogClickListener(this, 0))
                        .setNegativeButton(R.string.pub_action_cancel, null)
                        .show();
            } else {
                AppUtils.toast(R.string.bp_tip_no_active_account);
            }
        }
        // Every item is reported as handled, including ids not matched above.
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always goes through showExitDialog, which either shows the dialog or finishes.
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void showExitDialog() {
        // The dialog is offered only to non-pro users, only after the upgrade button has been
        // enabled, and only if it has not been shown yet. In every other case the page closes.
        if (!BillingManager.getInstance(this).isPro() && upgradeButton.isEnabled() && !dialogShowing) {
            dialogShowing = true;
            DialogHolder dialogHolder = new DialogHolder();
            ProPageAction operator = new ProPageAction(this, 0);
            CountdownTicker priceState = (CountdownTicker) pageState.ticker;
            OfferInfo priceInfo = (OfferInfo) priceState.offer;
            View contentView = LayoutInflater.from(this).inflate(R.layout.bp_dialog_exit, null);
            contentView.findViewById(R.id.cancel_btn).setOnClickListener(new ExitDialogClickListener(dialogHolder, null, 0));
            contentView.findViewById(R.id.upgrade_btn).setOnClickListener(new ExitDialogClickListener(dialogHolder, operator, 1));
            TextView offerTextView;
            // A discounted offer hides the offer card and registers no badge. Otherwise the badge
            // view, if present, joins the ticker's view list.
            if (priceInfo.discounted) {
                contentView.findViewById(R.id.bp_offer_card).setVisibility(View.GONE);
                offerTextView = null;
            } else {
                offerTextView = contentView.findViewById(R.id.bp_offer_badge);
                if (offerTextView != null) {
                    ((List) priceState.views).add(offerTextView);
                }
            }
            TextView messageTv = contentView.findViewById(R.id.message);
            TextView originalPriceTv = contentView.findViewById(R.id.original_price);
            // OR-ing in the strike-through flag keeps the text view's other paint flags.
            originalPriceTv.setPaintFlags(originalPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ProductRepository productState = BillingManager.getInstance(this).products;
            HashSet<String> keys = new HashSet<>();
            keys.add(priceInfo.sku);
            // Only the offer's sku is queried. The callback receives the repository and the
            // message view.
            productState.querySkus(keys, new androidx.transition.a_2(productState, messageTv, this));
            dialogHolder.dialog = new AlertDialog.Builder(this).setView(contentView).create();
            // Clearing the decor view background leaves only the inflated layout's own background
            // visible.
            dialogHolder.dialog.getWindow().getDecorView().setBackground(null);
            // The dismiss listener gets the same badge view (null when discounted) and the ticker
            // it was added to.
            dialogHolder.dialog.setOnDismissListener(new ExitDialogDismissListener(offerTextView, 0, priceState));
            dialogHolder.dialog.show();
            return;
        }
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (pageState != null) {
            // The activity held by the controller is used to reach the shared payments helper,
            // whose pay listener is cleared so it no longer points at this page.
            PaymentHelper paymentHelper = BillingManager.getInstance((Activity) pageState.activity).payments;
            paymentHelper.payListener = null;
            paymentHelper.listenerRef.get();
            ((CountdownTicker) pageState.ticker).setListener(null);
            // The animator may be null. When present, end() stops it at its final value.
            ValueAnimator animator = (ValueAnimator) pageState.animator;
            if (animator != null) {
                animator.end();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
