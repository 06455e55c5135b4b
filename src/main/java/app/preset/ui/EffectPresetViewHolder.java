/*
 * Builds a preview of the current effect preset of an FxController inside a parent view, showing
 * its name and thumbnail, and opens a menu of preset actions from a "more" button. The constructor
 * inflates the layout, adds it to the parent straight away and marks the given label as selected.
 * It then subscribes to the shared presets LiveData and fills the views through refreshEffect.
 * EffectPanelBase.reset later removes the root from the same container and deselects the label, so
 * the two classes share ownership of these views.
 */
package app.preset.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;

import app.audio.ui.PresetDialog;
import app.callbacks.ObserverDispatcher;
import app.music.task.AppBootstrap;
import app.mix.FxController;
import app.soundfx.model.EffectPreset;
import app.preset.data.ImageLoaderHolder;
import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.EffectPresetAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;

/**
 * One listener serves both the root and the "more" button; only the "more" id leads to any action.
 */
public final class EffectPresetViewHolder implements View.OnClickListener {

    public final BaseActivity activity;
    public final View root;
    public final TextView title;
    public final LinearLayout infoRow;
    public final View detailRow;
    public final ImageView thumbnail;
    public final ImageView iconView;
    public final TextView nameView;
    public ArrayList presets;
    public EffectPresetAdapter presetAdapter;
    public final ViewGroup container;
    public final FxController item;
    public final ActivityResultLauncher presetLauncher;
    public final ActivityResultLauncher effectLauncher;
    public final ActivityResultLauncher dialogLauncher;
    public final LayoutInflater inflater;
    public PresetDialog callback;
    public EffectPresetAdapter listAdapter;

    /**
     * The order matters: detailRow must be found before its children are looked up, and
     * refreshEffect runs last because it writes to nameView, thumbnail and detailRow.
     */
    public EffectPresetViewHolder(
            ViewGroup parent,
            FxController targetFx,
            ActivityResultLauncher effectEditLauncher,
            ActivityResultLauncher presetSpinnerLauncher,
            ActivityResultLauncher presetDialogLauncher,
            BaseActivity baseActivity,
            TextView label
    ) {
        this.activity = baseActivity;
        this.container = parent;
        this.item = targetFx;
        this.effectLauncher = effectEditLauncher;
        this.presetLauncher = presetSpinnerLauncher;
        this.dialogLauncher = presetDialogLauncher;
        this.inflater = LayoutInflater.from(parent.getContext());
        // The layout is inflated with attachToRoot false and then added by hand, so root is the
        // inflated view itself and not the parent.
        root = inflater.inflate(R.layout.preview_effect_preset_layout, parent, false);
        // A click on the root reaches onClick but does nothing there, since the root's id is not
        // R.id.more.
        root.setOnClickListener(this);
        parent.addView(root);
        title = label;
        title.setSelected(true);
        infoRow = root.findViewById(R.id.infoRow);
        detailRow = root.findViewById(R.id.preset_detail);
        thumbnail = detailRow.findViewById(R.id.thumbnail);
        iconView = detailRow.findViewById(R.id.icon);
        nameView = detailRow.findViewById(R.id.name);
        root.findViewById(R.id.more).setOnClickListener(this);
        // The observer is bound to the activity's lifecycle, so LiveData stops delivering to it
        // once the activity is destroyed.
        ImageLoaderHolder.presetsLiveData.observe(baseActivity, new ObserverDispatcher(this, 15));
        refreshEffect();
        AppBootstrap.logController.logView("VIEW", "预设音效列表页", EffectPresetViewHolder.class);
    }

    /**
     * Returns false once reset has removed the root from its parent, or while the root is hidden
     * or invisible.
     */
    public final boolean isAttachedVisible() {
        View view = root;
        return view != null && view.getParent() != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * The preset is read again on every call, so this reflects whatever currentFx holds now. The
     * title uses the same "Fx %s " format as EffectPanelBase.bindViews, which keeps both labels
     * the same.
     */
    public final void refreshEffect() {
        EffectPreset current = item.currentFx;
        if (current == null) {
            title.setText("Fx none ");
            detailRow.setVisibility(View.GONE);
        } else {
            title.setText(String.format("Fx %s ", current.name));
            nameView.setText(current.name);
            // The thumbnail goes through the shared loader, whose cache EffectPanelBase.reset
            // clears.
            ImageLoaderHolder.loader.load(item.currentFx, thumbnail);
            detailRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more) {
            EffectPreset current = item.currentFx;
            // With no current preset, no menu is shown at all.
            if (current != null) {
                PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                // A preset whose remoteId equals the empty string, or one flagged custom, gets
                // only the Custom item (id 2). Any other preset also gets update (id 1) first, for
                // example a downloaded, unmodified one. Group and order values place update above
                // Custom.
                if (DensityUtils.areEqual(current.remoteId, "") || current.custom) {
                    popupMenu.getMenu().add(0, 2, 0, R.string.Custom);
                } else {
                    popupMenu.getMenu().add(1, 1, 1, R.string.update);
                    popupMenu.getMenu().add(1, 2, 2, R.string.Custom);
                }
                // The listener keeps the preset read when the menu opened, so a later change to
                // currentFx does not alter which preset the chosen item acts on.
                popupMenu.setOnMenuItemClickListener(new PresetNameMenuListener(this, current));
                popupMenu.show();
            }
        }
    }
}
