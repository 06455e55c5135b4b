package app.preset.ui;

import android.view.View;

/**
 * An {@link View.OnClickListener} that ignores all clicks.
 */
public final class NoOpClickListener implements View.OnClickListener {

    /**
     * Initialize a new {@code NoOpClickListener} instance; the kind is ignored.
     */
    public NoOpClickListener(int kind) {
    }

    /**
     * Initialize a new {@code NoOpClickListener} instance.
     */
    public NoOpClickListener() {
    }

    /**
     * Does nothing. A view given this listener becomes clickable, so its clicks stop here.
     */
    @Override
    public void onClick(View v) {
    }
}
