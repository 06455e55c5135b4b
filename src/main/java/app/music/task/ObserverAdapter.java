package app.music.task;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ObserverAdapter implements Observer<Object> {
    public final int mode;
    public final Function1 callback;

    public ObserverAdapter(int mode, Function1 callback) {
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * Forwards every change straight to callback. mode plays no part here.
     */
    @Override
    public final void onChanged(Object value) {
        callback.invoke(value);
    }
}
