package listener;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.StudioItemAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeStudioFragment;

public final class StudioListObserver implements Observer {
    public final HomeStudioFragment fragment;
    public final StudioItemAdapter adapter;

    public StudioListObserver(HomeStudioFragment fragment, StudioItemAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onChanged(Object value) {
        // Unchecked cast; the value must be a List or null.
        List list = (List) value;
        // the files are the same objects, changed in place (a new tag or title): their rows are bound again
        adapter.submitList(list, () -> adapter.notifyItemRangeChanged(0, adapter.getItemCount()));
        // A null list counts as empty for the empty view; submitList receives it unchanged.
        fragment.emptyView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
