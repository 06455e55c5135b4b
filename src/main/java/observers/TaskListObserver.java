package observers;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.BaseListAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeTaskFragment;

// The task list of the other-version task page: shows the tasks, or only the header when there are none.
public final class TaskListObserver implements Observer {
    public final HomeTaskFragment fragment;
    public final BaseListAdapter adapter;
    public final TextView titleView;
    public final RecyclerView recyclerView;

    public TaskListObserver(HomeTaskFragment fragment, BaseListAdapter adapter, TextView titleView, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.titleView = titleView;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onChanged(Object value) {
        List list = (List) value;
        adapter.submitList(list);
        // A null or empty list hides the list with INVISIBLE, so it keeps its space, and the title
        // view is left as it is.
        recyclerView.setVisibility(list == null || list.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }
}
