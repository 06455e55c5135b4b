/*
 * Closes the dialog when any of its buttons is pressed; the button index and the constant read are
 * unused.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.dorvirix.billing.BaseSubActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = BaseSubActivity.DEFAULT_FLAG;
        dialogInterface.dismiss();
    }
}
