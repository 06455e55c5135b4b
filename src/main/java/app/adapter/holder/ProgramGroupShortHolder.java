package app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the title and icon views of a short program group row, found once per created row.
 */
public final class ProgramGroupShortHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final ImageView icon;

    public ProgramGroupShortHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.title);
        icon = (ImageView) itemView.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.icon);
    }
}
