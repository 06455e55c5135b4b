/*
 * Holder for the title row that FunctionAdapter creates for any view type other than 0.
 */
package com.dorvirix.billing;

import android.view.View;

public final class TitleViewHolder extends BaseViewHolder
{
    public TitleViewHolder(View itemView, int i)
    {
        super(itemView);
    }
}
