package app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

/**
 * Holds the single text view of a tag row.
 */
public final class TagHolder extends RecyclerView.ViewHolder {
    public final TextView text;

    public TagHolder(View view) {
        super(view);
        this.text = view.findViewById(R.id.text);
    }
}
