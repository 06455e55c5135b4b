package app.music.task;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class IndexedObserver implements Observer {
    public final int index;
    public final Function1 function;

    public IndexedObserver(int index, Function1 function) {
        this.index = index;
        this.function = function;
    }

    /**
     * Forwards every change straight to function. index plays no part here.
     */
    @Override
    public final void onChanged(Object value) {
        this.function.invoke(value);
    }
}
