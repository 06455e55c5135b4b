/*
 * Manages the effect panel of a track: it holds two buttons, three result launchers and the popup,
 * preset-preview and sheet views that open for the track's effect. bindViews must run first,
 * because it stores the container that createPanel passes to the new PresetPanel. createPanel also
 * needs `source` to be set. reset undoes what the panel has shown: it re-enables the buttons,
 * detaches each open view and clears the image loader.
 */
package app.preset.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.collection.LruCache;

import com.applovin.impl.u9;
import com.unity3d.services.ads.operation.show.c_2;

import java.util.Map;

import app.audio.ui.ActionClickListener2;
import app.mix.FxController;
import app.mix.Track;
import app.music.task.AppBootstrap;
import app.soundfx.model.EffectPreset;
import app.preset.data.ImageLoaderHolder;
import app.preset.data.FxConstants;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;

public abstract class EffectPanelBase {
    /**
     * Track whose fxController feeds the panel; createPanel reads it without a null check, while
     * bindViews tolerates null.
     */
    public Track source;
    public EffectRowView sheet;
    /**
     * Set by bindViews; reset hides it only once it has no children left.
     */
    public ViewGroup container;
    /**
     * At most one popup and one preset preview are tracked; reset detaches each and sets the field
     * back to null.
     */
    public PresetPanel popup;
    public EffectPresetViewHolder presetItem;
    public final ActivityResultLauncher presetLauncher;
    public final ActivityResultLauncher editLauncher;
    public final ActivityResultLauncher dialogLauncher;
    public final BaseActivity activity;
    public final ImageView primaryButton;
    public final ImageView secondaryButton;


    public EffectPanelBase(ImageView effectBtnActiv,
                           ImageView effectBtn,
                           ActivityResultLauncher effectEditLauncher,
                           ActivityResultLauncher presetSelectLauncher,
                           ActivityResultLauncher presetDialogLauncher,
                           BaseActivity activity) {
        this.primaryButton = effectBtnActiv;
        this.secondaryButton = effectBtn;
        this.activity = activity;
        this.editLauncher = effectEditLauncher;
        this.presetLauncher = presetSelectLauncher;
        this.dialogLauncher = presetDialogLauncher;
    }

    public abstract boolean isActive();

    /**
     * Each step is guarded by a null check, so reset can run any number of times, including when
     * nothing was ever opened.
     */
    public final void reset() {
        ImageView btn = primaryButton;
        btn.setEnabled(true);
        btn.setVisibility(View.VISIBLE);
        secondaryButton.setEnabled(true);

        if (popup != null) {
            popup.container.removeView(popup.rootView);
            AppBootstrap.logController.onViewRemoved();
            popup = null;
        }

        if (presetItem != null) {
            // The label was marked selected when the preview was built; it is deselected before
            // the preview root leaves its container.
            presetItem.title.setSelected(false);
            presetItem.container.removeView(presetItem.root);
            AppBootstrap.logController.onViewRemoved();
            presetItem = null;
        }

        if (sheet != null) {
            sheet.removeFromParent();
            sheet = null;
        }

        // The container may still hold views not tracked here, so it is hidden only when it is
        // really empty.
        if (container != null && container.getChildCount() == 0) {
            container.setVisibility(View.GONE);
        }

        // Dropping the pending request map and evicting the whole LruCache means thumbnails load
        // again the next time a panel opens.
        FxConstants fx = ImageLoaderHolder.loader;
        ((Map) fx.requests).clear();
        ((LruCache) fx.memoryCache).evictAll();
    }

    /**
     * The callback object passed last is built from this panel with the code 17; it is the only
     * link back from the popup.
     */
    public final void createPanel() {
        popup = new PresetPanel(
                container,
                source.fxController,
                editLauncher,
                presetLauncher,
                dialogLauncher,
                activity,
                new c_2(this, 17));
    }

    /**
     * The label shows "Fx none " when there is no track, no controller or no current preset.
     * Otherwise it shows "Fx <name> ", so a preset named "Echo" gives "Fx Echo ". The MIDI icon is
     * optional and only gets a listener when it is given.
     */
    public final void bindViews(ViewGroup parent, TextView label, TextView midiIcon) {
        container = parent;
        EffectPreset current = null;
        if (source != null) {
            FxController ctrl = source.fxController;
            if (ctrl != null) {
                current = ctrl.currentFx;
            }
        }

        if (current == null) {
            label.setText("Fx none ");
        } else {
            label.setText(String.format("Fx %s ", current.name));
        }

        label.setOnClickListener(new u9(this, parent, midiIcon, 4));
        if (midiIcon != null) {
            midiIcon.setOnClickListener(new ActionClickListener2(this, midiIcon, parent, label, 2));
        }
    }
}
