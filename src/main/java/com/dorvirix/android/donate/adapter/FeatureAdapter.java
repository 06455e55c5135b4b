/*
 * RecyclerView adapter whose onCreateViewHolder inflates an item view from the parent's context
 * and wraps it in a FeatureViewHolder; onBindViewHolder casts each holder it receives back to
 * FeatureViewHolder.
 */
package com.dorvirix.android.donate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import v4.DensityUtils;

public final class FeatureAdapter extends RecyclerView.Adapter {

    @Override
    public final int getItemCount() {
        throw null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FeatureViewHolder featureViewHolder = (FeatureViewHolder) viewHolder;
        DensityUtils.checkNotNullParameter(featureViewHolder, "holder");
        throw null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is checked first because its context drives the inflater. Passing it with
        // attachToRoot false gives the view the parent's layout params, and RecyclerView attaches
        // the view itself later.
        DensityUtils.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(0, viewGroup, false);
        DensityUtils.checkNotNull(inflate);
        return new FeatureViewHolder(inflate);
    }
}
