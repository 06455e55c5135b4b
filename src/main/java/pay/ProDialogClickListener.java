package pay;

import android.content.DialogInterface;

import com.dorvirix.billing.ProfessionalActivity;

import account.AccountManager;

// the "unbind account" confirmation of the pro page
public final class ProDialogClickListener implements DialogInterface.OnClickListener {
    public final ProfessionalActivity activity;
    public final int mode;

    public ProDialogClickListener(ProfessionalActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unbinds whichever button was pressed, since which is ignored, so this must only be set
        // on the confirming button.
        AccountManager.unbind();
    }
}
