package app.mix;

import android.widget.TextView;

import com.welnedor.soundfx.SoundFX;

import java.nio.ByteBuffer;

import app.soundfx.model.Effect;
import app.soundfx.model.EffectPreset;
import app.soundfx.session.SoundFxProcessor;

/** A track's sound effects: the chain it plays (currentFx), its vocal effect (defaultFx) and the processor running both. */
public final class FxController {
    public EffectPreset currentFx;
    public EffectPreset defaultFx;
    public final SoundFxProcessor engine = new SoundFxProcessor();
    /** Run when the track's effects changed. */
    public Runnable changeListener;
    /** Shows "Fx name" for the track, when set. */
    public TextView label;
    public android.view.ViewGroup parentGroup;
    public android.widget.FrameLayout container;
    public android.widget.RelativeLayout.LayoutParams layoutParams;
    public TextView titleView;

    public FxController() {
        // Empty buffers give the processor non-null arrays before its first use.
        engine.inputFloats = new float[0];
        engine.outputFloats = new float[0];
        engine.output = ByteBuffer.allocate(0);
    }

    /** Makes a copy of the preset (or none) the track's chain. */
    public void select(EffectPreset preset) {
        // A copy, so edits to the chain never change the preset it came from. null clears the
        // chain.
        currentFx = preset == null ? null : preset.copy();
        apply();
    }

    /** Hands the chain and the vocal effect to the processor, rebuilding the native chain when the chain is new to it. */
    public void apply() {
        engine.primaryParams = defaultFx;
        // Compared by identity. A chain changed in place keeps the same object, so only
        // applyParams runs and the native chain is not rebuilt.
        if (engine.secondaryParams != currentFx) {
            engine.secondaryParams = currentFx;
            SoundFX soundFx = engine.soundFx;
            if (soundFx != null) {
                // The native chain is cleared, then each effect is inserted at its index and given
                // its enabled flag and params. Without soundFx, the chain is only recorded.
                soundFx.clearEffects(soundFx.nativeHandle);
                if (currentFx != null) {
                    for (int i = 0; i < currentFx.effects.size(); i++) {
                        Effect effect = currentFx.effects.get(i);
                        soundFx.insert(i, effect.getType(), effect.params);
                        soundFx.update(i, effect.enabled, effect.params);
                    }
                }
            }
        }
        // Parameters are applied before listeners are told, so they see the updated state.
        engine.applyParams();
        notifyChanged();
    }

    public void notifyChanged() {
        if (changeListener != null) {
            changeListener.run();
        }
    }

    public void updateLabel() {
        if (label != null) {
            // The label is not refreshed by apply; callers must call this separately.
            label.setText(currentFx == null ? "Fx none " : String.format("Fx %s ", currentFx.name));
        }
    }
}
