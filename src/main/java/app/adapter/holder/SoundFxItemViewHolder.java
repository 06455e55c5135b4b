package app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

/**
 * Holds the name, description and icon views of one sound effect row, found once per created view.
 */
public final class SoundFxItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView name;
    public final TextView description;
    public final ImageView icon;

    public SoundFxItemViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        description = itemView.findViewById(R.id.description);
        icon = itemView.findViewById(R.id.icon);
    }
}
