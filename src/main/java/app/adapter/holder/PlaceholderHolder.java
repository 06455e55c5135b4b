/*
 * View holder whose container and label fields stay null after construction; the constructor only
 * passes the item view up.
 */
package app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PlaceholderHolder extends RecyclerView.ViewHolder {
    public View container;
    public TextView label;

    public PlaceholderHolder(View itemView) {
        super(itemView);
    }
}
