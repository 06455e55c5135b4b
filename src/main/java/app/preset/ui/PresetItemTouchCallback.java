package app.preset.ui;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.mix.FxController;
import app.soundfx.model.EffectSlot;
import app.soundfx.model.Effect;
import app.soundfx.session.SoundFxProcessor;

import com.welnedor.soundfx.SoundFX;

/**
 * Drag-to-reorder for the effect rows in the preset panel's short list.
 * Dragging left/right moves an effect row and mirrors the move into the
 * host effect chain and the sound engine.
 */
public final class PresetItemTouchCallback extends ItemTouchHelper.SimpleCallback {
    public final PresetPanel panel;

    public PresetItemTouchCallback(PresetPanel panel) {
        // Allow left/right dragging (LEFT | RIGHT) with no swipe-to-dismiss.
        super(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        this.panel = panel;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        int fromPos = viewHolder.getAbsoluteAdapterPosition();
        int toPos = viewHolder2.getAbsoluteAdapterPosition();

        // Re-order the effect row and mirror the move into the host effect
        // chain and the sound engine so playback reflects it.
        if (panel.originalPreset != null && fromPos != toPos) {
            FxController fxController = panel.host;
            if (fxController.currentFx != null) {
                // The effect chain, engine and row list share one index, so remove-then-insert
                // keeps them aligned: moving 0 to 2 turns [A,B,C] into [B,C,A].
                Effect movedEffect = (Effect) fxController.currentFx.effects.remove(fromPos);
                fxController.currentFx.effects.add(toPos, movedEffect);
                SoundFxProcessor engine = fxController.engine;
                SoundFX soundFx = engine.soundFx;
                // The native chain is reordered only when the engine has a SoundFX and secondary
                // parameters; otherwise only the Java lists change.
                if (soundFx != null && engine.secondaryParams != null) {
                    soundFx.swap(soundFx.nativeHandle, fromPos, toPos);
                }
                fxController.notifyChanged();
            }
            EffectSlot moved = panel.effectRows.remove(fromPos);
            panel.effectRows.add(toPos, moved);
            panel.longAdapter.notifyItemMoved(fromPos, toPos);
            // Preserve the short-list selection across the move.
            if (panel.shortAdapter.selectedPosition == fromPos) {
                panel.shortAdapter.selectedPosition = toPos;
            } else if (panel.shortAdapter.selectedPosition == toPos) {
                panel.shortAdapter.selectedPosition = fromPos;
            }
            panel.shortAdapter.notifyItemMoved(fromPos, toPos);
            panel.refresh();
        }

        // Always reports the move as handled, even when positions match or no preset was opened.
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int position) {
        // Swipe-to-dismiss is not enabled (flags above omit it); nothing to do.
    }
}
