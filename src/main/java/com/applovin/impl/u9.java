package com.applovin.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvivel.midi_fluidsynth.data.Chapter;

import com.dorvirix.billing.BaseSubActivity;

import analytics.Analytics;
import app.elrivik.ElriVikSeekListener;
import app.elrivik.MidiEditor;
import app.elrivik.UndoRedoClickListener;
import app.mix.MixItemData;
import app.preset.ui.ChordDismissListener;
import app.preset.ui.EffectPanelBase;
import app.preset.ui.EffectPresetViewHolder;
import app.preset.ui.PianoPanelController;
import editor.EditorCallbacks;
import i2.SkuOffer;
import m2.Product;
import shared.ConfigHolder;
import store.ChapterStore;
import store.Stores;
import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi.ElriVikView;

/**
 * How a, b and c are read depends on mode. Unknown modes do nothing, whereas x9 throws.
 */
public final class u9 implements View.OnClickListener {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int mode;

    public u9(Object a, Object b, Object c, int mode) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 1: {
                // the offer dialog on leaving the subscription page: buy the offered product
                BaseSubActivity activity = (BaseSubActivity) a;
                ((Dialog) b).dismiss();
                // The product is stored on the activity before the buy action starts. The dialog
                // is already gone by then.
                activity.selectedProduct = (Product) c;
                activity.onBuyAction();
                return;
            }
            case 2: {
                // b must be the Activity that hosts the purchase flow. The offer supplies both the
                // product id and the offer token.
                SkuOffer offer = (SkuOffer) c;
                Analytics.getBillingManager().launchPurchaseFlow((Activity) b, offer.productId, offer.offerToken);
                return;
            }
            case 3:
                onMidiPanelClick((PianoPanelController) a, (TextView) b, (TextView) c, view);
                return;
            case 4:
                onFxLabelClick((EffectPanelBase) a, (ViewGroup) b, (TextView) c, (TextView) view);
                return;
            default:
                return;
        }
    }

    // the "Fx" label opens the preset list of the track (its current preset's row opens the chain), a second click closes it
    private static void onFxLabelClick(EffectPanelBase panel, ViewGroup content, TextView vocalLabel, TextView label) {
        // A selected label means the list is open, so this click closes it by resetting the panel.
        if (label.isSelected()) {
            panel.reset();
            return;
        }
        // With no source track the click does nothing. The buttons and content stay as they were.
        if (panel.source == null) {
            return;
        }
        // The primary button is both disabled and hidden. The secondary button is only disabled.
        panel.primaryButton.setEnabled(false);
        panel.primaryButton.setVisibility(View.INVISIBLE);
        panel.secondaryButton.setEnabled(false);
        content.setVisibility(View.VISIBLE);
        // Any open sheet is removed first, so only one panel sits in the content area.
        if (panel.sheet != null) {
            panel.sheet.removeFromParent();
        }
        if (vocalLabel != null) {
            vocalLabel.setSelected(false);
        }
        // The preset holder is built once and reused on later clicks. It keeps the label and
        // launchers it was created with.
        if (panel.presetItem == null) {
            panel.presetItem = new EffectPresetViewHolder(content, panel.source.fxController, panel.editLauncher,
                    panel.presetLauncher, panel.dialogLauncher, panel.activity, label);
            panel.presetItem.detailRow.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(panel, 24));
        }
    }

    // the keyboard panel: octave down/up, chord, piano roll and instrument
    private static void onMidiPanelClick(PianoPanelController controller, TextView octText, TextView chordText, View view) {
        int id = view.getId();
        if (id == R.id.item_operation_icon || id == R.id.id_guide_tips) {
            // id_guide_tips steps the octave up and item_operation_icon steps it down. The result
            // is clamped to 0..8, so pressing up at 8 stays at 8.
            int oct = DensityUtils.clamp(controller.beatsPerMeasure + (id == R.id.id_guide_tips ? 1 : -1), 0, 8);
            controller.beatsPerMeasure = oct;
            controller.pianoView.setPitchOct(oct);
            // This reads the start pitch after setPitchOct, so it reflects the new octave.
            controller.pendingFlag = controller.pianoView.getStartPitch();
            octText.setText("Oct " + oct);
        } else if (id == R.id.id_operate || id == R.id.end_host_frame) {
            // Every click builds a new picker and stores it on the controller, replacing the
            // previous one.
            ConfigHolder picker = new ConfigHolder(view.getContext(), controller.currentChord);
            controller.chordData = picker;
            picker.popup.setOnDismissListener(new ChordDismissListener(controller, chordText));
            picker.popup.showAsDropDown(view);
        } else if (id == R.id.id_repeat) {
            openPianoRoll(controller);
        } else {
            // Every id not matched above lands here. indexOf gives -1 when the current model is
            // not among the mix lines.
            Intent intent = DensityUtils.createIntent(controller.activity2, "programGroups");
            intent.putExtra("k_index", controller.mixSeekGroup.getMixLines().indexOf(controller.chordSession.model));
            controller.resultLauncher.launch(intent);
        }
    }

    /**
     * Builds the piano roll for the current track, wires undo and redo, and loads a copy of each
     * clip's notes.
     */
    private static void openPianoRoll(PianoPanelController controller) {
        MidiEditor editor = controller.chordSession;
        View panel = LayoutInflater.from(controller.activity2).inflate(R.layout.layout_piano_roll, controller.panelContainer, false);
        ElriVikView roll = (ElriVikView) panel.findViewById(R.id.midi_roll);
        roll.soundFontPlayer = controller.soundFontPlayer;
        // The roll is stored on both the editor and the controller before updateElriVik runs.
        roll.setOnActionListener(new EditorCallbacks(editor, 9));
        roll.setOnSeekChangeListener(new ElriVikSeekListener(editor));
        editor.elriVik = roll;
        controller.elriVikView = roll;
        controller.updateElriVik();
        editor.undoButton = panel.findViewById(R.id.midi_undo_button);
        editor.redoButton = panel.findViewById(R.id.midi_redo_button);
        editor.undoButton.setOnClickListener(new UndoRedoClickListener(editor, 0));
        editor.redoButton.setOnClickListener(new UndoRedoClickListener(editor, 1));
        editor.updateUndoRedoButtons();
        // each clip of the track is edited as a copy kept under its own key
        ChapterStore store = Stores.chapterStore;
        // Both collections are cleared first, so reopening does not add the clips twice.
        editor.segments.clear();
        editor.noteMap.clear();
        for (Object o : editor.model.segments) {
            MixItemData item = (MixItemData) o;
            Chapter chapter = store.getChapter(item.sourcePath);
            // Clips whose chapter is missing from the store are skipped, so segments can be
            // shorter than the model's clip list.
            if (chapter == null) {
                continue;
            }
            Chapter copy = chapter.copy();
            // Each copy gets a new key such as "<nanoTime>.mid". noteMap maps that key back to its
            // clip, and the store's original is left as it was.
            String key = System.nanoTime() + ".mid";
            store.chapters.put(key, copy);
            copy.setKey(key);
            editor.noteMap.put(key, item);
            editor.segments.add(copy);
        }
        // The roll receives the data only after all copies are in the list.
        roll.setData(editor.segments);
        // The chord panel is hidden while the piano roll panel is shown in the same container.
        controller.chordPanel.setVisibility(View.GONE);
        controller.pianoPanel = panel;
        controller.panelContainer.addView(panel);
    }
}
