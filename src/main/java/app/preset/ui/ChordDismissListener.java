/*
 * Runs when the chord picker popup closes. It copies the chosen chord value and label from the
 * controller's chordData into the controller's fields, then pushes the value to the piano view and
 * the label to the given text view.
 */
package app.preset.ui;

import android.widget.PopupWindow;
import android.widget.TextView;

import shared.ConfigHolder;

public final class ChordDismissListener implements PopupWindow.OnDismissListener {
    public final PianoPanelController controller;
    public final TextView chordText;

    public ChordDismissListener(PianoPanelController controller, TextView chordText) {
        this.controller = controller;
        this.chordText = chordText;
    }

    @Override
    public final void onDismiss() {
        PianoPanelController panel = controller;
        ConfigHolder holder = panel.chordData;
        // chordData is set to null by resetPanel, so a dismiss that arrives after the panel was
        // reset changes nothing.
        if (holder != null) {
            panel.currentChord = holder.getValue();
            panel.chordLabelText = holder.getLabel();
            panel.pianoView.setChord(panel.currentChord);
            String label = panel.chordLabelText;
            chordText.setText(label);
        }
    }
}
