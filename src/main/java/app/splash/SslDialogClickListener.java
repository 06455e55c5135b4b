/*
 * Turns the two buttons of an SSL error dialog into a decision on the pending SslErrorHandler.
 */
package app.splash;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SslErrorHandler handler;

    public SslDialogClickListener(SslErrorHandler handler, int action) {
        this.action = action;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Code 0 continues the load and any other code cancels it; the clicked button index is
        // ignored.
        switch (action) {
            case 0:
                handler.proceed();
                break;
            default:
                handler.cancel();
                break;
        }
    }
}
