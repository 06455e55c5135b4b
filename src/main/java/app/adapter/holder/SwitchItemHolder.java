package app.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SwitchItemHolder extends RecyclerView.ViewHolder {
    public final Switch enableSwitch;
    public final View row;
    public final LinearLayout container;
    public final TextView summary;

    public SwitchItemHolder(View itemView) {
        super(itemView);
        enableSwitch = (Switch) itemView.findViewById(2131297291);
        row = itemView.findViewById(2131296518);
        container = (LinearLayout) itemView.findViewById(2131297407);
        summary = (TextView) itemView.findViewById(2131296619);
    }
}
