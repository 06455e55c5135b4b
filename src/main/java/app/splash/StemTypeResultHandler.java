package app.splash;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.adapter.holder.ItemClickListener;
import app.stem.model.StemSelection;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.StemTypeAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.IncentiveAdDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectStemTypeActivity;

/**
 * Refreshes the stem list after a returned activity result and handles stem taps.
 */
public final class StemTypeResultHandler implements ActivityResultCallback<ActivityResult>, ItemClickListener {
    public final SelectStemTypeActivity activity;

    public StemTypeResultHandler(SelectStemTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (activity.stemTypeAdapter != null) {
            activity.stemTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemClick(View view, int position, Object item) {
        StemTypeAdapter adapter = activity.stemTypeAdapter;
        int previous = adapter.selectedPosition;
        // Tapping the stem already selected does nothing.
        if (previous == position) {
            return;
        }
        if (((StemSelection) item).restricted) {
            IncentiveAdDialog dialog = new IncentiveAdDialog(activity);
            // The stem is unlocked only once the dialog completes, so later taps select it without
            // asking again.
            dialog.onCompleteTask = () -> {
                ((StemSelection) item).restricted = false;
                select(position, item);
            };
            dialog.dialog.show();
            return;
        }
        select(position, item);
    }

    private void select(int position, Object item) {
        StemTypeAdapter adapter = activity.stemTypeAdapter;
        int previous = adapter.selectedPosition;
        // -1 means nothing was selected before; both old and new rows are redrawn so only one
        // shows as selected.
        adapter.firstRun = false;
        adapter.selectedPosition = position;
        if (previous != -1) {
            adapter.notifyItemChanged(previous);
        }
        adapter.notifyItemChanged(position);
        activity.viewModel.selectedStem = (StemSelection) item;
    }
}
