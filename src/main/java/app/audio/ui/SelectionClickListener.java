/*
 * Keeps single selection in two groups of text views held by a ConfigHolder. Mode 0 works on the
 * first group, and any other mode works on the second group while the holder's mode is 1;
 * otherwise it asks the holder to refresh.
 */
package app.audio.ui;

import android.view.View;
import android.widget.TextView;

import config.ConfigHolder;

public final class SelectionClickListener implements View.OnClickListener {
    public final int mode;
    public final ConfigHolder owner;

    public SelectionClickListener(ConfigHolder configHolder, int i2) {
        this.mode = i2;
        this.owner = configHolder;
    }

    @Override
    public final void onClick(View view) {
        int i2 = this.mode;
        ConfigHolder configHolder = this.owner;
        switch (i2) {
            case 0:
                // Deselects the previous choice before marking the clicked view, so this listener
                // leaves one view selected. The clicked view must be a TextView for the cast.
                TextView textView = (TextView) configHolder.firstSelected;
                if (textView != null) {
                    textView.setSelected(false);
                }
                view.setSelected(true);
                configHolder.firstSelected = (TextView) view;
                break;
            default:
                switch (configHolder.mode) {
                    case 1:
                        TextView textView2 = (TextView) configHolder.secondSelected;
                        if (textView2 != null) {
                            textView2.setSelected(false);
                        }
                        view.setSelected(true);
                        configHolder.secondSelected = (TextView) view;
                        break;
                    default:
                        // Outside holder mode 1, the click selects nothing and only triggers a
                        // refresh.
                        configHolder.refresh();
                        break;
                }
                break;
        }
    }
}
