package app.preset.ui;

import callback.ResultCallback;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

/**
 * Callback used by {@code TrackEditActivity}.
 *
 * <p>Each instance passes the received string to {@code setEditMode}
 * and answers {@code true}.
 */
public final class TrackEditCallback implements ResultCallback {

    public final int kind;
    public final TrackEditActivity activity;

    /**
     * Initialize a new {@code TrackEditCallback} instance with the given
     * activity and kind index.
     *
     * @param activity the track edit activity
     * @param kind     the kind index
     */
    public TrackEditCallback(TrackEditActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object arg) {
        // Both branches do the same thing. The argument is cast to String, so any other type
        // throws ClassCastException. It is passed to setEditMode, and the result is always Boolean
        // true.
        switch (kind) {
            case 0: {
                String arg1 = (String) arg;
                activity.setEditMode(arg1);
                return true;
            }
            default: {
                String arg1 = (String) arg;
                activity.setEditMode(arg1);
                return true;
            }
        }
    }
}
