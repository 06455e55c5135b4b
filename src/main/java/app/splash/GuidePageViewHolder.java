/*
 * Caches the icon and two text views of one guide page item so binding does not search the view
 * tree again.
 */
package app.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class GuidePageViewHolder extends RecyclerView.ViewHolder {

    public final ImageView thumbnail;
    public final TextView titleView; // 名称
    public final TextView subtitleView; // 简介

    public GuidePageViewHolder(View itemView) {
        super(itemView);
        // Each lookup runs once per holder; a null result would surface only when the adapter
        // binds.
        this.thumbnail = itemView.findViewById(R.id.wx_view);
        this.titleView = itemView.findViewById(R.id.av_sub);
        this.subtitleView = itemView.findViewById(R.id.wv_unsupported_cotent);
    }
}
