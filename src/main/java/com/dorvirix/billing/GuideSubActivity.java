package com.dorvirix.billing;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorvirix.android.donate.widget.FeaturesView;
import com.dorvirix.android.donate.widget.ProAnimView;

import java.util.ArrayList;
import java.util.List;

import m2.Product;

import np.dcc.protect.EntryPoint;

public class GuideSubActivity extends BaseSubActivity implements View.OnClickListener
{
    public static final int RESERVED;

    public final ArrayList pageOneItems = new ArrayList<>();
    public final ArrayList pageTwoItems = new ArrayList<>();
    public final ArrayList pageThreeItems = new ArrayList<>();
    public final ArrayList pageFourItems = new ArrayList<>();

    public Button purchaseButton;
    public View firstPage;
    public View secondPage;

    public FeaturesView featuresView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView priceView;

    public BottomSheetDialog guideSheet;
    public View backView;
    public View nextView;
    public ProAnimView guideAnim;

    static
    {
        RESERVED = 0;
        EntryPoint.stub(27);
    }

    @Override
    public native void onClick(View p1);

    @Override
    public final native void updateDescription(Product product);

    @Override
    public final native void bindProductView(View view, Product product, boolean isSelected);

    @Override
    public final native int getLayoutRes();

    @Override
    public final native int getItemLayoutRes();

    @Override
    public final native Button[] getButtons();

    @Override
    public final native void setupViews();

    @Override
    public final native List getFeatureItems();

    @Override
    public final native ViewGroup getContainer();

    @Override
    public final native List<Product> filterProducts(ArrayList<Product> list);

    @Override
    public final native void onPurchaseSuccess();

    @Override
    public final native void setLoading(boolean enabled);

    @Override
    public final native void initViews(Bundle savedInstanceState);

    @Override
    public final native void onBuyAction();

    @Override
    public final native void onPause();

    @Override
    public final native void onResume();

    @Override
    public final native void onSkuDetails(List details);

    @Override
    public final native void onFailure();
}
