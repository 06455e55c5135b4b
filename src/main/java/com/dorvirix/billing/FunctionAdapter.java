/*
 * ListAdapter for a feature list whose first row is a title and whose later rows are feature
 * entries, with FunctionDiffCallback comparing items when a new list is submitted. getItemViewType
 * marks position 0 as type 1, and onCreateViewHolder turns type 0 into a FunctionViewHolder and
 * any other type into a TitleViewHolder.
 */
package com.dorvirix.billing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CallbackHelpers;

import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class FunctionAdapter extends ListAdapter
{
    /**
     * Layout variant; style 3 selects item_feature_pro_3, but the constructor sets it to 0, so
     * item_feature_pro is used.
     */
    public final int style;

    public FunctionAdapter()
    {
        super(new FunctionDiffCallback());
        style = 0;
    }

    @Override
    public final int getItemViewType(int i)
    {
        // Only position 0 gets type 1, the title row.
        return i == 0 ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        DensityUtils.checkNotNullParameter((BaseViewHolder) holder, "holder");
        final Object item = getItem(position);
        DensityUtils.checkNotNullExpressionValue(item, "getItem(...)");
        CallbackHelpers.failCast(item);
        throw null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        BaseViewHolder holder;
        DensityUtils.checkNotNullParameter(viewGroup, "parent");
        final Context context = viewGroup.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        if (i == 0)
        {
            int v = style == 3 ? R.layout.item_feature_pro_3 : R.layout.item_feature_pro;
            final View view = inflater.inflate(v, viewGroup, false);
            DensityUtils.checkNotNullExpressionValue(view, "inflate(...)");
            holder = new FunctionViewHolder(view);
        }
        else
        {
            final View view = inflater.inflate(R.layout.item_feature_title, viewGroup, false);
            DensityUtils.checkNotNullExpressionValue(view, "inflate(...)");
            holder = new TitleViewHolder(view, style);
        }

        return holder;
    }
}
