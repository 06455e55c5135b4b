/*
 * Each time the name field is attached to a window, this posts a task to the rename dialog's
 * main-thread handler; detaching does nothing.
 */
package app.audio.ui;

import android.view.View;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final RenameDialog owner;

    public AttachStateListener(RenameDialog renameDialog) {
        this.owner = renameDialog;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        this.owner.handler.post(new com.unity3d.services.ads.operation.show.c_2(this, 8));
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }
}
