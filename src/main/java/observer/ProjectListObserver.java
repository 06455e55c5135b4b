package observer;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.BaseListAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeProjectFragment;

public final class ProjectListObserver implements Observer {
    public final HomeProjectFragment fragment;
    public final BaseListAdapter adapter;
    public final RecyclerView recyclerView;
    public final int mode;

    public ProjectListObserver(HomeProjectFragment fragment, BaseListAdapter adapter, RecyclerView recyclerView, int mode) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.mode = mode;
    }

    @Override
    public final void onChanged(Object value) {
        List list = (List) value;
        this.adapter.submitList(list);
        // A null list counts as empty: the empty view shows and the list is hidden.
        boolean empty = list == null || list.isEmpty();
        this.fragment.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the list's space in the layout while the empty view
        // shows.
        this.recyclerView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
    }
}
