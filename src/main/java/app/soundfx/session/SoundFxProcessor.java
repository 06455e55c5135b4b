/*
 * Feeds 16-bit PCM through a SoundFX effects engine set up from two EffectPresets. configure
 * creates the engine once, inserts every secondary effect in order and applies the first primary
 * effect; queueInput converts bytes to floats, runs the engine and converts back. The processor
 * counts as active when any effect in either preset is enabled.
 */
package app.soundfx.session;

import com.welnedor.soundfx.SoundFX;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;

import app.decoder.AudioBufferPool;
import app.soundfx.model.Effect;
import app.soundfx.model.EffectPreset;

public final class SoundFxProcessor implements AudioProcessor {
    public float[] inputFloats;
    public float[] outputFloats;
    public ByteBuffer output;
    public EffectPreset primaryParams;
    public EffectPreset secondaryParams;
    public SoundFX soundFx;

    @Override
    public final AudioFormat2 configure(AudioFormat2 inputFormat) {
        // The engine is built only on the first configure; later calls keep it and its original
        // sample rate.
        if (this.soundFx == null) {
            SoundFX soundFX = new SoundFX();
            this.soundFx = soundFX;
            soundFX.nativeHandle = soundFX.init(inputFormat.sampleRate);
            if (this.secondaryParams != null) {
                int i = 0;
                while (true) {
                    if (i >= this.secondaryParams.effects.size()) {
                        break;
                    }
                    Effect effect = (Effect) this.secondaryParams.effects.get(i);
                    // Secondary effects are inserted at indices 0, 1, 2 and so on, in list order.
                    this.soundFx.insert(i, effect.getType(), effect.params);
                    i++;
                }
            }
            applyParams();
        }
        return new AudioFormat2(inputFormat);
    }

    /**
     * Sends only the first primary effect's enabled flag and params to the engine; does nothing
     * until both engine and primary preset exist.
     */
    public final void applyParams() {
        if (this.soundFx == null || this.primaryParams == null) {
            return;
        }
        Effect effect = (Effect) this.primaryParams.effects.get(0);
        SoundFX soundFX = this.soundFx;
        soundFX.updateAp(soundFX.nativeHandle, effect.enabled, effect.params, effect.params.length);
    }

    @Override
    public final void flush() {
        SoundFX soundFX = this.soundFx;
        if (soundFX != null) {
            if (this.secondaryParams != null || this.primaryParams != null) {
                soundFX.flush(soundFX.nativeHandle);
            }
        }
    }

    @Override
    public final ByteBuffer getOutput() {
        return this.output;
    }

    @Override
    public final boolean isActive() {
        EffectPreset effectPreset = this.primaryParams;
        if (effectPreset != null) {
            Iterator it = effectPreset.effects.iterator();
            while (it.hasNext()) {
                if (((Effect) it.next()).enabled) {
                    return true;
                }
            }
        }
        EffectPreset effectPreset2 = this.secondaryParams;
        if (effectPreset2 == null) {
            return false;
        }
        Iterator it2 = effectPreset2.effects.iterator();
        while (it2.hasNext()) {
            if (((Effect) it2.next()).enabled) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void queueEndOfStream() {
    }

    @Override
    public final void queueInput(ByteBuffer byteBuffer, AudioBufferPool audioBufferPool) {
        int remaining = byteBuffer.remaining();
        int sampleCount = remaining / 2;
        // Float arrays grow together and never shrink; inputFloats and output must already be
        // non-null, as they are read before any allocation.
        if (this.inputFloats.length < sampleCount) {
            this.inputFloats = new float[sampleCount];
            this.outputFloats = new float[sampleCount];
        }
        if (this.output.capacity() < remaining) {
            this.output = ByteBuffer.allocate(remaining);
        } else {
            ((Buffer) this.output).clear();
        }
        byte[] array = byteBuffer.array();
        float[] input = this.inputFloats;
        // 16-bit little-endian PCM to floats in [-1, 1]
        for (int i = 0; i < remaining; i += 2) {
            // Little-endian bytes to a short, divided by 32767: 16384 becomes about 0.50002 and
            // -32768 slightly below -1.
            input[i / 2] = (short) (((array[i + 1] & 255) << 8) | (array[i] & 255)) / 32767.0f;
        }
        float[] processed = this.outputFloats;
        byte[] out = this.output.array();
        SoundFX soundFX = this.soundFx;
        float[] inputFloats = this.inputFloats;
        float[] outputFloats = this.outputFloats;
        // process returns how many samples it wrote to outputFloats; only those are converted
        // back, while the output limit is still set to the full input byte count.
        int process = soundFX.process(soundFX.nativeHandle, inputFloats, outputFloats, 0, sampleCount);
        int offset = 0;
        for (int i = 0; i < process; i++) {
            // Scaled back by 32767, clamped to the short range and written low byte first; 0.5
            // becomes 16383.
            short s = (short) Math.max(-32768.0f, Math.min(32767.0f, processed[i] * 32767.0f));
            out[offset] = (byte) (s & 255);
            out[offset + 1] = (byte) ((s >> 8) & 255);
            offset += 2;
        }
        ((Buffer) this.output).position(0);
        ((Buffer) this.output).limit(remaining);
    }

    @Override
    public final void reset() {
    }
}
