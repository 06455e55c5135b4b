package com.dorvirix.android.donate.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FeatureViewHolder extends RecyclerView.ViewHolder {
    public FeatureViewHolder(View view) {
        super(view);
        ImageView iconView = (ImageView) view.findViewById(2131296569);
        ImageView statusView = (ImageView) view.findViewById(2131296568);
        TextView titleView = (TextView) view.findViewById(2131296571);
    }
}
