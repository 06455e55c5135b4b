/*
 * Common RecyclerView holder type, so FunctionAdapter can return either a FunctionViewHolder or a
 * TitleViewHolder from one method.
 */
package com.dorvirix.billing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder
{
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
