package pay;

import android.view.View;

// the pro page's leave dialog: 0 = cancel, 1 = upgrade
public final class ExitDialogClickListener implements View.OnClickListener {
    public final DialogHolder holder;
    public final Runnable operator;
    public final int mode;

    public ExitDialogClickListener(DialogHolder holder, Runnable operator, int mode) {
        this.holder = holder;
        this.operator = operator;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes on either button; only the upgrade button, mode 1, also runs the
        // operator.
        holder.dialog.dismiss();
        if (mode == 1) {
            operator.run();
        }
    }
}
