/*
 * View holder for an effect slot row, finding its enable switch, the view with id closeSoundFx, a
 * LinearLayout and a summary text once in the constructor; the popup listeners in this package
 * keep it to reach enableSwitch.
 */
package app.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class SwitchItemHolder extends RecyclerView.ViewHolder {
    public final Switch enableSwitch;
    public final View row;
    public final LinearLayout container;
    public final TextView summary;

    public SwitchItemHolder(View itemView) {
        super(itemView);
        enableSwitch = (Switch) itemView.findViewById(R.id.enable_switch);
        row = itemView.findViewById(R.id.closeSoundFx);
        container = (LinearLayout) itemView.findViewById(2131297407);
        summary = (TextView) itemView.findViewById(R.id.summary);
    }
}
