/*
 * Item decoration that sets the top offset to zero for views at adapter positions above 0. It does
 * nothing when no layout manager is attached or when the view's position is 0 or below, which
 * leaves the first item's offsets untouched.
 */
package com.welnedor.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if(manager == null) {
            return;
        }
        int position = manager.getPosition(view);
        if(position <= 0) {
            return;
        }
        outRect.top = 0;
    }
}
