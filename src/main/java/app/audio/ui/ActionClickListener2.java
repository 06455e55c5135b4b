/*
 * Handles clicks for three different screens, and the int mode decides which one. Mode 0 applies
 * the tapped quality option in the export dialog and refreshes its size estimate. Mode 1 checks
 * the typed file name, saves the two selected indexes to preferences, closes the sheet and passes
 * the name and extension to the start listener. Any other mode switches an effect panel to its
 * content view, builds the row view once and moves its root view into that content view. onClick
 * casts the four untyped fields to different types in each mode, so the constructor arguments must
 * match the mode.
 */
package app.audio.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import analytics.Analytics;
import app.music.task.AppBootstrap;
import app.music.task.AppStateHolder;
import app.preset.ui.EffectPanelBase;
import app.preset.ui.EffectRowView;
import prefs.Preferences;
import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class ActionClickListener2 implements View.OnClickListener {

    /**
     * The owner that a click changes: an ExportDialog in modes 0 and 1, an EffectPanelBase in any
     * other mode.
     */
    public final Object target;

    public final int mode;
    /**
     * A QualityAdapter in modes 0 and 1, and the content ViewGroup that gets shown in any other
     * mode.
     */
    public final Object saveInfo;

    /**
     * A FormatAdapter in modes 0 and 1, and the sibling button that gets deselected in any other
     * mode.
     */
    public final Object sourceProvider;
    /**
     * An Activity in mode 0, the file-name EditText in mode 1, and the button that gets selected
     * in any other mode.
     */
    public final KeyEvent.Callback view;

    /**
     * Generic constructor: each argument must have the type that the given mode casts it to, or
     * onClick throws ClassCastException.
     */
    public ActionClickListener2(Object target, KeyEvent.Callback view, Object saveInfo, Object sourceProvider, int mode) {
        this.mode = mode;
        this.target = target;
        this.view = view;
        this.saveInfo = saveInfo;
        this.sourceProvider = sourceProvider;
    }

    /**
     * The argument order differs from the generic constructor: the FormatAdapter comes third and
     * the QualityAdapter fourth, and the mode is fixed at 1.
     */
    public ActionClickListener2(ExportDialog target, EditText view, FormatAdapter sourceProvider, QualityAdapter saveInfo) {
        this.mode = 1;
        this.target = target;
        this.view = view;
        this.sourceProvider = sourceProvider;
        this.saveInfo = saveInfo;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                ExportDialog exportDialog = (ExportDialog) target;
                Activity activity = (Activity)this.view;
                QualityAdapter formatState = (QualityAdapter)saveInfo;
                FormatAdapter qualityState = (FormatAdapter) sourceProvider;

                exportDialog.getClass();
                // The clicked view must carry its QualityOption under this tag key; without the
                // tag, item is null and reading locked throws.
                QualityOption item = (QualityOption)view.getTag(R.id.quality_option_tag_key);
                boolean premium = item.locked;

                if (premium) {

                    Analytics.getInstance();
                    if (1 == 0) {
                        Analytics.showPurchasePage(activity, "SaveQuality");
                        return;
                    }
                }

                // The option is selected before the estimate is computed, so the estimate pairs
                // the new option with the FormatAdapter's current item.
                formatState.select(item);
                exportDialog.updateSizeEstimate(qualityState.selectedItem, item);
                break;

            case 1:
                ExportDialog saveDialog = (ExportDialog) target;
                EditText editText = (EditText)this.view;
                FormatAdapter qualityState1 = (FormatAdapter) sourceProvider;
                QualityAdapter formatState1 = (QualityAdapter)saveInfo;

                saveDialog.getClass();
                String str = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    Preferences preferences = AppStateHolder.state.preferences;
                    int formatIndex = 0;
                    QualityItem qualityItem = qualityState1.selectedItem;
                    // No selected item counts as index 0; an item missing from the list gives -1
                    // from indexOf.
                    int qualityIndex = qualityItem == null ? 0 : qualityState1.format.indexOf(qualityItem);
                    int qualityOffset = qualityIndex * 10;
                    QualityOption option = formatState1.selectedOption;
                    if (option != null) {
                        formatIndex = formatState1.list.indexOf(option);
                    }
                    // Both indexes are packed into one int as FormatAdapter index times ten plus
                    // QualityAdapter index, so 2 and 3 are stored as 23.
                    preferences.putInt("k_save_info", qualityOffset + formatIndex);
                    // The sheet is dismissed before the start listener runs, and the listener is
                    // skipped when none is set.
                    saveDialog.sheet.dismiss();
                    SaveListener saveCallback = saveDialog.startListener;
                    if (saveCallback != null) {
                        // The extension is the format label lowercased with Locale.ENGLISH, so a
                        // label of "MP3" gives ".mp3" whatever the device locale.
                        saveCallback.onStart(str, '.' + saveDialog.formatText.getText().toString().toLowerCase(Locale.ENGLISH), formatState1.selectedOption);
                    }
                } else {
                    // A name that is empty or only spaces shows a toast and leaves the sheet open.
                    DensityUtils.showToast(AppStateHolder.state.getContext(), R.string.top10);
                }
                break;


            default:
                EffectPanelBase effectPanelBase = (EffectPanelBase)target;
                TextView btn2 = (TextView)this.view;
                ViewGroup content2 =(ViewGroup)saveInfo;
                TextView btn1 = (TextView)sourceProvider;
                effectPanelBase.getClass();
                // A click on btn2 while it is already selected resets the panel; otherwise the
                // panel only changes when it has a source.
                if (!btn2.isSelected()) {
                    if (effectPanelBase.source != null) {
                        // Visibility 4 is View.INVISIBLE and 0 is View.VISIBLE: the primary button
                        // is hidden and the secondary one disabled while the content shows.
                        ImageView imageView = effectPanelBase.primaryButton;
                        imageView.setEnabled(false);
                        imageView.setVisibility(4);
                        effectPanelBase.secondaryButton.setEnabled(false);
                        content2.setVisibility(0);
                        btn2.setSelected(true);
                        btn1.setSelected(false);
                        content2.setVisibility(0);
                        // The row view is built on the first click and reused afterwards, bound to
                        // the fx controller the source had at that time.
                        if (effectPanelBase.sheet == null) {
                            effectPanelBase.sheet = new EffectRowView(content2, effectPanelBase.source.fxController, effectPanelBase.activity, btn2);
                        }

                        EffectRowView window = effectPanelBase.sheet;
                        View popupWindow = window.rootView;
                        // A View can have only one parent, so the root is detached first and is
                        // moved only when it is not already inside content2.
                        if (popupWindow != null && content2 != popupWindow.getParent()) {
                            window.removeFromParent();
                            content2.addView(popupWindow);
                            // This call runs only when the root view was actually moved.
                            AppBootstrap.syncLock.track("VIEW", "\u4eba\u58f0\u6548\u679c\u5668", EffectRowView.class);
                            break;
                        }
                    }
                } else {
                    effectPanelBase.reset();
                }
                break;
        }
    }
}
