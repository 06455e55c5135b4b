package com.dorvirix.billing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import entity.Feature;

// the pro page's list of features: an icon and a title each
public class FeaturesView extends LinearLayout {
    public FeaturesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public final void setFeatures(List<Feature> features) {
        // Old rows are removed first, so each call replaces the list. An empty list leaves the
        // view empty.
        removeAllViews();
        for (Feature feature : features) {
            TextView item = new TextView(getContext());
            item.setText(feature.title);
            // The icon sits on the start side. 0 means no drawable on the other sides.
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(feature.icon, 0, 0, 0);
            addView(item);
        }
    }
}
