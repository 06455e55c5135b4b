/*
 * Row holder for FeatureAdapter that looks up two image views and a title text view in the row
 * view once, in its constructor.
 */
package com.dorvirix.android.donate.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class FeatureViewHolder extends RecyclerView.ViewHolder {
    /**
     * The view must be the inflated row; super keeps it as itemView before the lookups run.
     */
    public FeatureViewHolder(View view) {
        super(view);
        ImageView iconView = (ImageView) view.findViewById(R.id.et_contact);
        ImageView statusView = (ImageView) view.findViewById(R.id.status_view);
        TextView titleView = (TextView) view.findViewById(R.id.title_view);
    }
}
