/*
 * Holder for one feature row in FunctionAdapter; the constructor looks up the row's icon, second
 * icon and text views in the inflated item layout.
 */
package com.dorvirix.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class FunctionViewHolder extends BaseViewHolder
{
    public FunctionViewHolder(View itemView)
    {
        super(itemView);

        final ImageView icon1 = itemView.findViewById(R.id.icon);
        final ImageView icon2 = itemView.findViewById(R.id.icon2);
        final TextView text = itemView.findViewById(R.id.text);
    }
}
