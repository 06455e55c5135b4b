package pay;

import android.graphics.Rect;
import android.view.View;

import com.dorvirix.billing.ProfessionalActivity;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

// 0 = the leave dialog's upgrade: open the upgrade dialog; 1 = put the read-more dot on the menu item
public final class ProPageAction implements Runnable {
    public final ProfessionalActivity activity;
    public final int mode;

    public ProPageAction(ProfessionalActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            activity.onClick(activity.upgradeButton);
            return;
        }
        View anchor = activity.findViewById(R.id.menu_authenticate);
        // Without the menu item or the badge there is nothing to place, so nothing is added.
        if (anchor == null || activity.readMoreBadge == null) {
            return;
        }
        activity.badgeAnchor = anchor;
        // The badge sits in the item's top-right corner: radius 4, margin 6 and width 48 give the
        // rect (34, 6, 42, 14).
        int size = activity.readMoreBadge.radius * 2;
        int right = anchor.getWidth() - activity.readMoreBadge.margin;
        activity.readMoreBadge.setBounds(new Rect(right - size, activity.readMoreBadge.margin, right, activity.readMoreBadge.margin + size));
        // Added to the overlay, so the badge draws over the item without changing its layout.
        anchor.getOverlay().add(activity.readMoreBadge);
    }
}
