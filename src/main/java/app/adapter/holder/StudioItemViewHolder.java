package app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class StudioItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView fileName;
    public final TextView duration;
    public final TextView size;
    public final TextView tags;
    public final View more;

    /**
     * Several field names differ from their ids: fileName is txt_name, duration is tv_time, size
     * is txt_content and tags is label_view.
     */
    public StudioItemViewHolder(View view) {
        super(view);
        this.title = view.findViewById(R.id.title);
        this.fileName = view.findViewById(R.id.txt_name);
        this.duration = view.findViewById(R.id.tv_time);
        this.size = view.findViewById(R.id.txt_content);
        this.tags = view.findViewById(R.id.label_view);
        this.more = view.findViewById(R.id.more);
    }
}
