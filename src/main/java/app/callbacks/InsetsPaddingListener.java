/*
 * Applies system-bar insets as left, right and bottom padding, hands the top inset to the
 * activity's topInset holder, and returns the insets unconsumed for other listeners.
 */
package app.callbacks;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.dorvirix.billing.ProSubActivity;

/**
 * Pads the view for the system bars and reports the top inset to the activity.
 */
@SuppressWarnings("unused")
public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final ProSubActivity activity;

    public InsetsPaddingListener(ProSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat compat) {
        Insets insets = compat.getInsets(WindowInsetsCompat.Type.systemBars());
        int top = insets.top;
        // When both top and bottom are zero, nothing changes and the earlier padding and top value
        // stay. Top padding is set to 0 because the top inset is published to the activity
        // instead.
        if (top != 0 || insets.bottom != 0) {
            activity.topInset.setValue(top);
            v.setPadding(insets.left, 0, insets.right, insets.bottom);
        }
        return compat;
    }
}
