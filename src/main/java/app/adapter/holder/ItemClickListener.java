package app.adapter.holder;

import android.view.View;

public interface ItemClickListener {
    /**
     * Gets the clicked view, so one listener can tell the parts of a row apart.
     */
    void onItemClick(View view, int position, Object item);
}
