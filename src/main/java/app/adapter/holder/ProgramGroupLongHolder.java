package app.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a group row's title, its "more" view and the LinearLayout container. All three are looked
 * up once per created row.
 */
public final class ProgramGroupLongHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final View moreView;
    public final LinearLayout container;

    public ProgramGroupLongHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.title);
        moreView = itemView.findViewById(2131297002);
        container = (LinearLayout) itemView.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.container);
    }
}
