package com.google.firebase.sessions;

import android.util.Log;

import callback.ResultCallback;

// completion callbacks of background tasks: the tasks do their own work, a failure is logged
public final class e_2 implements ResultCallback {
    public final int mode;

    public e_2(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object value) {
        switch (mode) {
            case 1:
            case 6:
            case 7:
            case 8:
            case 11:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                if (value instanceof Throwable) {
                    Log.w("Task", "task " + mode + " failed", (Throwable) value);
                }
                return null;
            default:
                throw new IllegalStateException("e_2 mode " + mode);
        }
    }
}
