// Stand-in for Google Play services' com.google.android.gms.tasks.Task (not on Maven Central):
// a result that is complete or not; listeners added to a complete task run at once.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public abstract class Task<TResult> {
    private final List<OnCompleteListener<TResult>> completeListeners = new ArrayList<>();

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    /**
     * Runs at once on the calling thread; the real Task posts to the main thread.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (isComplete()) {
            listener.onComplete(this);
        } else {
            completeListeners.add(listener);
        }
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                listener.onSuccess(task.getResult());
            }
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                listener.onFailure(task.getException());
            }
        });
    }

    protected void notifyComplete() {
        List<OnCompleteListener<TResult>> listeners = new ArrayList<>(completeListeners);
        completeListeners.clear();
        for (OnCompleteListener<TResult> listener : listeners) {
            listener.onComplete(this);
        }
    }
}
