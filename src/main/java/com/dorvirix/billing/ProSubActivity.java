package com.dorvirix.billing;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import m2.Product;

import np.dcc.protect.EntryPoint;

public class ProSubActivity extends BaseSubActivity
{
    public static final int RESERVED;

    public final ArrayList items = new ArrayList<>();
    public final MutableLiveData liveData = new MutableLiveData<>();

    static
    {
        RESERVED = 0;
        EntryPoint.stub(4);
    }

    @Override
    public final native void onCreate(Bundle savedInstanceState);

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
    public final native void onBuyAction();

    @Override
    public final native void onFailure();
}
