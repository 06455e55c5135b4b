package app.preset.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.ui.PresetDialog;
import app.callbacks.ObserverDispatcher;
import app.mix.FxController;
import app.music.task.AppBootstrap;
import app.preset.data.FxConstants;
import app.soundfx.model.EffectPreset;
import app.soundfx.model.EffectSlot;
import app.preset.data.ImageLoaderHolder;

import com.applovin.mediation.nativeAds.a_2;
import com.unity3d.services.ads.operation.show.c_2;

import v4.DensityUtils;

import java.util.ArrayList;
import java.util.Objects;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.SoundFxBeanLongAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.SoundFxBeanShortAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;

/**
 * The sound-FX preset panel. It lists the preset's effects in two
 * RecyclerViews — a short row and a paged long list — and offers a menu to
 * discard the edits, overwrite the preset or save the edits as a new preset.
 *
 * <p>{@link #refresh()} updates the toolbar title from the edited preset,
 * runs {@link #onChanged} and lets the host update itself.
 */
public final class PresetPanel implements View.OnClickListener {
    /** The activity hosting this panel (used for resources and dialogs). */
    public final BaseActivity activity;
    /** The host's FX controller, which owns the effect engine. */
    public final FxController host;
    /** The container this panel is attached to. */
    public final ViewGroup container;
    /** The preset this panel was opened to show. */
    public final EffectPreset originalPreset;
    /** The copy being edited. */
    public EffectPreset currentPreset;
    /** The panel's inflated root view. */
    public final View rootView;
    /** The panel's toolbar, whose title reflects the current preset. */
    public final Toolbar toolbar;
    /** The short list driven by {@link #shortAdapter}. */
    public final RecyclerView shortList;
    /** The paged long list driven by {@link #longAdapter}. */
    public final RecyclerView longList;

    public final SoundFxBeanLongAdapter longAdapter;
    public final SoundFxBeanShortAdapter shortAdapter;

    public final ActivityResultLauncher importLauncher;
    public final ActivityResultLauncher openLauncher;
    public final ActivityResultLauncher presetLauncher;

    /** Run after every refresh, or {@code null}. */
    public final Runnable onChanged;

    /** The rows shown for the current effects. */
    public ArrayList<EffectSlot> effectRows;

    /** The edit dialog currently open over this panel, if any. */
    public PresetDialog activeDialog;

    public String titlePrefix;

    public PresetPanel(ViewGroup container, FxController owner,
                ActivityResultLauncher openLauncher, ActivityResultLauncher presetLauncher, ActivityResultLauncher importLauncher,
                BaseActivity activity, c_2 onChanged) {
        this.activity = activity;
        this.container = container;
        this.host = owner;
        this.openLauncher = openLauncher;
        this.presetLauncher = presetLauncher;
        this.importLauncher = importLauncher;
        this.onChanged = onChanged;

        // The opened preset is taken from the host once, at construction.
        this.originalPreset = owner.currentFx;

        FxConstants fxConstants = ImageLoaderHolder.loader;
        // May be null when the opened preset has no stored match; the title then stays the opened
        // preset's name and the menu offers only the group-0 item.
        this.currentPreset = ImageLoaderHolder.find(originalPreset);

        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_preset_panel, container, false);
        this.rootView = layout;
        // The root view takes clicks itself, so taps do not reach views beneath the panel.
        layout.setOnClickListener(this);
        container.addView(layout);

        Toolbar toolbar = layout.findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        toolbar.setTitle(originalPreset.name);
        toolbar.setNavigationOnClickListener(new a_2(this, 23));

        rootView.findViewById(R.id.load).setOnClickListener(this);
        rootView.findViewById(R.id.replaceSoundFx).setOnClickListener(this);
        this.shortList = layout.findViewById(R.id.shortListView);
        shortList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        LinearLayoutManager longLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        this.longList = layout.findViewById(R.id.longListView);
        longList.setLayoutManager(longLayoutManager);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(longList);

        // Dragging items in the short list reorders the effects.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new PresetItemTouchCallback(this));
        // Only the short list supports drag reordering; the long list pages with the snap helper.
        itemTouchHelper.attachToRecyclerView(shortList);

        longList.addOnScrollListener(new PresetScrollListener(this, longLayoutManager));

        shortAdapter = new SoundFxBeanShortAdapter();
        // Selectors 1–3 route list callbacks through PresetMenuListener.onItemClick.
        shortAdapter.itemListener = new PresetMenuListener(this, 1);

        longAdapter = new SoundFxBeanLongAdapter();
        longAdapter.itemListener = new PresetMenuListener(this, 2);
        longAdapter.soundFxController = new PresetMenuListener(this, 3);

        shortList.setAdapter(shortAdapter);
        longList.setAdapter(longAdapter);

        // Observation follows the activity's lifecycle and stops when it is destroyed.
        ImageLoaderHolder.soundFxLive.observe(activity, new ObserverDispatcher(this, 14));
        // Runs only after both adapters are attached, so onChanged and the host see a fully wired
        // panel.
        refresh();

        AppBootstrap.syncLock.logEvent("VIEW", "预设详情页", PresetPanel.class);

    }

    /**
     * Writes the new name and icon into {@link #originalPreset}, saves it and,
     * on success, makes the saved preset the {@link #currentPreset} and refreshes the UI.
     * @param newName name for the saved preset
     * @param newIcon icon for the saved preset
     */
    public final void applyEdit(String newName, String newIcon) {
        // The opened preset is changed even if the save below fails.
        originalPreset.name = newName;
        originalPreset.icon = newIcon;
        FxConstants fxConstants = ImageLoaderHolder.loader;
        EffectPreset preset = ImageLoaderHolder.save(originalPreset);
        if (preset != null) {
            DensityUtils.showToast(activity.getApplication(), 2131886546);
            // On success the saved preset becomes the edited one, so the refreshed title may drop
            // the prefix.
            currentPreset = preset;
            refresh();
        }
    }


    /** @return {@code true} while the panel is attached and visible. */
    public final boolean isShowing() {
        View v = rootView;
        // A detached, INVISIBLE or GONE panel counts as not showing.
        return v != null && v.getParent() != null && v.getVisibility() == View.VISIBLE;
    }


    /**
     * Updates the toolbar title from the edited preset (prefixed while it differs
     * from the opened one), then runs {@link #onChanged} and lets the host update.
     */
    public final void refresh() {
        if (currentPreset != null) {
            if (titlePrefix == null) {
                // built once
                titlePrefix = "(" + activity.getString(2131886241) + ") ";
            }

            String title;
            // The plain name appears only when the edited preset is the opened one or their effect
            // lists are equal element by element; otherwise the title is titlePrefix + name.
            if (currentPreset == this.originalPreset || (originalPreset != null && Objects.equals(currentPreset.effects, originalPreset.effects))) {
                title = currentPreset.name;
            } else {
                title = titlePrefix + currentPreset.name;
            }
            toolbar.setTitle(title);
        }

        // Both steps run even when currentPreset is null.
        if (onChanged != null) onChanged.run();

        host.updateLabel();
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.replaceSoundFx) {
            Intent pickIntent = DensityUtils.createPickIntent(activity, "soundFxs");
            openLauncher.launch(pickIntent);
        } else if (v.getId() == R.id.load) {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), v);

            // For a stored, non-built-in preset: discard (item 0) appears only when the effects
            // differ, while overwrite (1) and save-as (2) always appear.
            if (currentPreset != null && !originalPreset.builtIn) {
                if (currentPreset != originalPreset && !Objects.equals(currentPreset.effects, originalPreset.effects))
                    popupMenu.getMenu().add(1, 0, 0, 2131886598);
                popupMenu.getMenu().add(1, 1, 1, 2131886587);
                popupMenu.getMenu().add(1, 2, 2, 2131886599);
            } else {
                // For a built-in preset or one with no edited copy, the only item is group 0,
                // which opens the dialog for the opened preset.
                popupMenu.getMenu().add(0, 0, 0, 2131886599);
            }
            popupMenu.setOnMenuItemClickListener(new PresetMenuListener(this, 0));
            popupMenu.show();
        }
    }
}
