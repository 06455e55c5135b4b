package app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

/**
 * A row of a preset list; the name and icon views are looked up once when the holder is made.
 */
public final class EffectPresetHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final ImageView image;

    public EffectPresetHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.name);
        image = itemView.findViewById(R.id.icon);
    }
}
