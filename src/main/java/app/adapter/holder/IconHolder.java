/*
 * View holder whose entire item view is an ImageView, cast once in the constructor and kept as
 * icon.
 */
package app.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class IconHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;

    public IconHolder(View itemView) {
        super(itemView);
        this.icon = (ImageView) itemView;
    }
}
