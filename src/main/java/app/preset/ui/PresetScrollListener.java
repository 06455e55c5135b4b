package app.preset.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the preset panel's two effect lists in sync while the long
 * (paged) list scrolls: when it settles on an item, the short list
 * moves to it and that item becomes selected.
 */
public final class PresetScrollListener extends RecyclerView.OnScrollListener {
    public final PresetPanel panel;
    public final LinearLayoutManager layoutManager;

    public PresetScrollListener(PresetPanel panel, LinearLayoutManager layoutManager) {
        this.panel = panel;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Once the long list settles on an item, move the short list to the
        // same position and select the corresponding item.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // At idle the snap helper has settled, so the first visible item is the current page.
            int pos = layoutManager.findFirstVisibleItemPosition();
            // Only the old and new rows are rebound, and only when the selection changed.
            if (panel.shortAdapter.selectedPosition != pos) {
                panel.shortAdapter.notifyItemChanged(panel.shortAdapter.selectedPosition);
                panel.shortAdapter.selectedPosition = pos;
                panel.shortAdapter.notifyItemChanged(pos);
            }
            // Both lists are set to the same position so they stay on the same effect.
            panel.shortList.scrollToPosition(pos);
            panel.longList.scrollToPosition(pos);
        }
    }
}
