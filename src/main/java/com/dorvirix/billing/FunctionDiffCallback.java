/*
 * Item comparison callback that FunctionAdapter passes to ListAdapter, which calls areItemsTheSame
 * and areContentsTheSame when a submitted list is diffed.
 */
package com.dorvirix.billing;

import androidx.recyclerview.widget.DiffUtil;

import c.NetworkPinger;

import v4.DensityUtils;

public final class FunctionDiffCallback extends DiffUtil.ItemCallback<Object>
{
    @Override
    public final boolean areContentsTheSame(Object p0, Object p1)
    {
        NetworkPinger.check(p0);
        NetworkPinger.check(p1);
        DensityUtils.checkNotNullParameter(null, "oldItem");
        throw null;
    }

    @Override
    public final boolean areItemsTheSame(Object p0, Object p1)
    {
        NetworkPinger.check(p0);
        NetworkPinger.check(p1);
        DensityUtils.checkNotNullParameter(null, "oldItem");
        throw null;
    }
}
