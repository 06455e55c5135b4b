/*
 * View holder for a row with a title and a value TextView, both looked up once by numeric resource
 * id in the constructor.
 */
package app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ParamTextHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView value;

    public ParamTextHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(2131296521);
        value = (TextView) itemView.findViewById(2131297338);
    }
}
