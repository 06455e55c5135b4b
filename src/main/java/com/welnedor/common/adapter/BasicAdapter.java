/*
 * Lays out a RecyclerView list as header views, then dataList items, then footer views, all
 * counted in getItemCount. Header and footer keys in the sparse arrays double as view types:
 * getItemViewType returns a key, and onCreateViewHolder looks that type up again to wrap the
 * stored view. Data rows fall back to createDefaultViewHolder and get bindData with a position
 * shifted past the headers, while header and footer rows are never bound. Grid and staggered-grid
 * layouts are set up so these extra rows can get full-width handling.
 */
package com.welnedor.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

import w2.FooterViewHolder;
import w2.FullSpanSizeLookup;
import w2.HeaderViewHolder;

public abstract class BasicAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keys are view types, so each must differ from 0, which data rows use, and from every footer
     * key, since headers are looked up first.
     */
    public final SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    public final SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    public final ArrayList<T> dataList = new ArrayList<>();

    @Override
    public final int getItemCount() {
        // With 2 headers, 3 items and 1 footer this gives 6.
        return headerViews.size() + footerViews.size() + dataList.size();
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return headerViews.keyAt(position);
        }
        if(isFooterPosition(position)) {
            // With 2 headers and 3 items, position 5 maps to footer slot 0.
            int adjPosition = position - headerViews.size() - dataList.size();
            return footerViews.keyAt(adjPosition);
        }
        int adjPosition = position - headerViews.size();

        return 0;
    }



    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if(manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager)manager;
            // The lookup already in place is handed to FullSpanSizeLookup along with this adapter.
            gridLayoutManager.setSpanSizeLookup(new FullSpanSizeLookup(this, gridLayoutManager, gridLayoutManager.getSpanSizeLookup()));
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(position < headerViews.size()) {
            return;
        }
        if(isFooterPosition(position)) {
            return;
        }
        // With 2 headers, position 3 binds dataList index 1.
        int dataIndex = position - headerViews.size();
        bindData((VH) holder, dataIndex);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View headerView = headerViews.get(viewType);
        if(headerView != null) {
            return new HeaderViewHolder(headerView);
        }
        View footerView = footerViews.get(viewType);
        if(footerView != null) {
            return new FooterViewHolder(footerView);
        }
        return createDefaultViewHolder();
    }

    /**
     * Builds the holder for every data row, since all of them share view type 0.
     */
    public abstract RecyclerView.ViewHolder createDefaultViewHolder();

    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Staggered grids have no span lookup, so header and footer cells are marked full span as
        // they attach.
        if(position < headerViews.size() || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    public abstract void bindData(VH holder, int dataIndex);

    public final boolean isFooterPosition(int position) {
        // Any position past the last data row counts as a footer, so callers test for headers
        // first.
        return position >= (headerViews.size() + dataList.size());
    }
}
