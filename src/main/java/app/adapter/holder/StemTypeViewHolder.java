package app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class StemTypeViewHolder extends RecyclerView.ViewHolder {
    public final TextView name;
    public final TextView tracks;
    public final View badge;

    public StemTypeViewHolder(View view) {
        super(view);
        // Field names differ from the layout ids: name reads title, and tracks reads txt_content.
        this.name = view.findViewById(R.id.title);
        this.tracks = view.findViewById(R.id.txt_content);
        this.badge = view.findViewById(R.id.stem_badge);
    }
}
