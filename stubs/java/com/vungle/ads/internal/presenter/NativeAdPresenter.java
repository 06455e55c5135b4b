// Stand-in for the Vungle SDK's native ad presenter (Vungle is not in this build): the app's merged dialog
// listener classes (app.callbacks.DialogActionListener case 1, DialogDismissListener case 2) call its privacy
// dialog handlers; nothing in the app creates a presenter, so those cases are never reached.
package com.vungle.ads.internal.presenter;

import android.content.DialogInterface;

public class NativeAdPresenter {
    public static void a(NativeAdPresenter presenter, DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void b(NativeAdPresenter presenter, DialogInterface dialog) {
    }
}
