package app.adapter.holder;

import android.widget.TextView;

/**
 * Both fields are assigned after construction and stay null until then.
 */
public final class SubItemHolder {
    public TextView title;
    public TextView value;
}
