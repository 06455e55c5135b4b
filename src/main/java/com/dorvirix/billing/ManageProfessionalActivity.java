/*
 * Screen describing the subscription for one SKU passed in the 'sku' extra. initBilling collects
 * the PurchaseCache.skus entries whose productId matches it, asks the shared BillingManager for
 * their details and observes purchaseDetails with this activity as owner. initViews builds a fixed
 * list of ten title and detail string pairs into a RecyclerView, and the check button opens a
 * dialog that shows the same list through a second ItemListAdapter built with true.
 */
package com.dorvirix.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import f2.PurchaseCache;

import billing.BillingManager;

import i2.SkuEntry;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.AlertDismissListener;
import app.callbacks.ItemListAdapter;
import app.callbacks.TitleItem;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;

public class ManageProfessionalActivity extends BaseActivity<BaseViewModel> implements View.OnClickListener
{
    public static final int REQUEST_FLAG;

    public TextView titleView;
    public TextView priceView;
    public ArrayList<TitleItem> planList;

    public BillingManager billingViewModel;

    static
    {
        REQUEST_FLAG = 0;
    }

    @Override
    public final void initBilling() {
        billingViewModel = Analytics.billing;

        final String sku = getIntent().getStringExtra("sku");
        // Sized for one match; every entry with an equal productId is added, and a missing or null
        // sku leaves the list empty because equals(null) is false.
        final ArrayList<SkuEntry> skuList = new ArrayList<>(1);
        for (SkuEntry skuEntry : (List<SkuEntry>) PurchaseCache.skus) {
            if (skuEntry.productId.equals(sku)) {
                skuList.add(skuEntry);
            }
        }

        billingViewModel.querySkuDetails(skuList, new com.google.firebase.datastorage.DispatchingLambda(this, 1));
        billingViewModel.purchaseDetails.observe(this, new app.callbacks.ObserverDispatcher(this, 1));
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.activity_manage_professional;
    }

    @Override
    public final void initViews(Bundle savedInstanceState)
    {
        titleView = findViewById(R.id.titleView);
        priceView = findViewById(R.id.priceView);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.checkButton).setOnClickListener(this);

        // Rebuilt on each initViews and later shared with the check-button dialog, so onClick
        // needs initViews to have run first.
        planList = new ArrayList<>();

        planList.add(new TitleItem(R.string.title_collection_1, R.string.title_collection_1_detail));
        planList.add(new TitleItem(R.string.title_deck_size_1, R.string.title_deck_size_1_detail));
        planList.add(new TitleItem(R.string.title_ads_free_1, R.string.title_ads_free_1_detail));
        planList.add(new TitleItem(R.string.title_voice, R.string.title_voice_detail));
        planList.add(new TitleItem(R.string.title_pro_filter, R.string.title_pro_filter_detail));
        planList.add(new TitleItem(R.string.title_filter_unlimit, R.string.title_filter_unlimit_detail));
        planList.add(new TitleItem(R.string.title_design, R.string.title_design_detail));
        planList.add(new TitleItem(R.string.title_history, R.string.title_history_detail));
        planList.add(new TitleItem(R.string.title_generate, R.string.title_generate_detail));
        planList.add(new TitleItem(R.string.title_share, R.string.title_share_detail));

        final RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        // false selects the adapter's mode for the page list; the dialog below passes true for the
        // same items.
        final ItemListAdapter adapter = new ItemListAdapter(planList, false);
        list.setAdapter(adapter);
    }

    /**
     * Left empty, so this screen logs no source event, unlike BaseSubActivity.
     */
    @Override
    public final void readIntentSource() {}

    @Override
    public void onClick(View v)
    {
        final int id = v.getId();
        if (id == R.id.back)
        {
            finish();
        }
        else if (id == R.id.checkButton)
        {
            final View v2 = LayoutInflater.from(this).inflate(R.layout.dialog_feature_list, null);
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setView(v2)
                    .create();

            // Clearing the window's decor background lets the dialog layout's own background show
            // without the default frame.
            dialog.getWindow().getDecorView().setBackground(null);
            v2.findViewById(R.id.close).setOnClickListener(new AlertDismissListener(dialog, 0));
            v2.findViewById(R.id.go).setOnClickListener(new AlertDismissListener(dialog, 1));
            v2.findViewById(R.id.checkButton).setOnClickListener(new com.google.android.material.snackbar.a_2(3, this, dialog));

            final RecyclerView list = v2.findViewById(R.id.recyclerView);
            list.setLayoutManager(new LinearLayoutManager(this));
            final ItemListAdapter adapter = new ItemListAdapter(planList, true);
            list.setAdapter(adapter);
            dialog.show();
        }
    }
}
