package pay;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.List;

import countdown.CountdownTicker;

// the leave dialog's countdown view stops counting when it closes
public final class ExitDialogDismissListener implements DialogInterface.OnDismissListener {
    public final TextView offerView;
    public final int mode;
    public final CountdownTicker ticker;

    public ExitDialogDismissListener(TextView offerView, int mode, CountdownTicker ticker) {
        this.offerView = offerView;
        this.mode = mode;
        this.ticker = ticker;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removing the view from the ticker's list stops updates to a view whose dialog is gone; a
        // null view was never added.
        if (offerView != null) {
            ((List) ticker.views).remove(offerView);
        }
    }
}
