/*
 * Holds the title, icon strip and progress bar of one track-selection row. Each is looked up once
 * when the holder is created, so SelectTrackAdapter can rebind the row without repeated view
 * searches.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class SelectTracksViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout iconContainer;
    public final ProgressBar progressBar;
    public final TextView titleView;

    public SelectTracksViewHolder(View view) {
        super(view);
        // The casts assume title is a TextView, container_found a LinearLayout and progressBar a
        // ProgressBar; any other view type throws ClassCastException here.
        View titleFound = view.findViewById(R.id.title);
        DensityUtils.checkNotNullExpressionValue(titleFound, "findViewById(...)");
        this.titleView = (TextView) titleFound;
        View containerFound = view.findViewById(R.id.container_found);
        DensityUtils.checkNotNullExpressionValue(containerFound, "findViewById(...)");
        this.iconContainer = (LinearLayout) containerFound;
        View progressFound = view.findViewById(R.id.progressBar);
        DensityUtils.checkNotNullExpressionValue(progressFound, "findViewById(...)");
        this.progressBar = (ProgressBar) progressFound;
    }
}
