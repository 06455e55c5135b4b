package app.music.task;

import androidx.lifecycle.Observer;

public final class ListObserver implements Observer {
    public final int kind;

    public ListObserver(int kind) {
        this.kind = kind;
    }

    /**
     * Every change is ignored. kind does not affect this.
     */
    @Override
    public final void onChanged(Object value) {
    }
}
