package com.google.firebase.sessions;

import android.util.Log;

import app.music.task.AppStateHolder;
import app.music.task.SaveDelayTask;
import callback.ResultCallback;
import core.AppState;
import download.ImageUploader;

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
            case 22: {
                // the recording delay set by hand in the beat settings
                int delay = (Integer) value;
                AppState appState = AppStateHolder.state;
                appState.recordingDelay = delay;
                appState.recordingDelayLiveData.setValue(delay);
                ImageUploader.queue.enqueue(new SaveDelayTask(appState, delay), new e_2(6));
                return null;
            }
            default:
                throw new IllegalStateException("e_2 mode " + mode);
        }
    }
}
