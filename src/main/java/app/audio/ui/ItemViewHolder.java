/*
 * Holds a list row and its name label, looked up once when the holder is created so binding does
 * not need to search the layout again.
 */
package app.audio.ui;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final View rowView;
    public final TextView labelView;

    public ItemViewHolder(View view) {
        super(view);
        this.rowView = view.findViewById(R.id.item_row);
        this.labelView = (TextView) view.findViewById(R.id.txt_name);
    }
}
