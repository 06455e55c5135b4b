package androidx.constraintlayout.core.state;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class a_2 implements OnSuccessListener<Object> {
    public final Function1 callback;
    public final int mode;

    public a_2(Function1 callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void onSuccess(Object result) {
        // Passes the success result straight to the callback; mode is not consulted.
        callback.invoke(result);
    }
}
