package a3;

import android.view.View;

import com.welnedor.feedbacklib.adapter.BaseAdapter;

/**
 * Passes a click on to the adapter's delegate with the position captured when this listener was
 * made.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final BaseAdapter adapter;
    public final int position;
    public final int mode;

    public ItemClickListener(BaseAdapter adapter, int position, int mode) {
        this.adapter = adapter;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // With no delegate set, the click is dropped.
        if (adapter.delegate != null) {
            adapter.delegate.onItemClick(position);
        }
    }
}
