/*
 * Changes tempo and pitch through a SoundTouch instance, and is active only while tempo differs
 * from 1 or pitch from 0 semitones. onStart creates the instance on first use or updates its
 * settings, queueInput passes the input bytes to it and sizes output, and getOutput sets the
 * output limit to the count the instance returns.
 */
package app.soundfx.session;

import com.smp.soundtouchandroid.SoundTouch;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.decoder.AudioBufferPool;

public final class TempoPitchProcessor implements AudioProcessor {
    public AudioFormat2 inputFormat;
    public ByteBuffer output;
    public float pitchSemitones;
    public SoundTouch soundTouch;
    public float tempo;

    @Override
    public final AudioFormat2 configure(AudioFormat2 inputFormat) {
        AudioFormat2 audioFormat2 = new AudioFormat2(inputFormat);
        this.inputFormat = audioFormat2;
        return audioFormat2;
    }

    @Override
    public final void flush() {
    }

    @Override
    public final ByteBuffer getOutput() {
        ByteBuffer byteBuffer = this.output;
        // The returned count becomes the readable length, so queueInput must have sized output
        // first.
        int received = this.soundTouch.b(byteBuffer.array());
        ((Buffer) byteBuffer).position(0);
        ((Buffer) byteBuffer).limit(received);
        return this.output;
    }

    @Override
    public final boolean isActive() {
        return this.tempo != 1.0f || this.pitchSemitones != 0.0f;
    }

    @Override
    public final void onStart() {
        if (this.soundTouch == null) {
            // Created from the configured format, so configure must run before onStart.
            SoundTouch created = SoundTouch.c(this.tempo, this.inputFormat.channelCount, this.pitchSemitones, this.inputFormat.sampleRate, this.inputFormat.bytesPerFrame);
            this.soundTouch = created;
            created.a();
            return;
        }
        this.soundTouch.f(this.tempo);
        this.soundTouch.e(this.pitchSemitones);
        this.soundTouch.a();
    }

    @Override
    public final void queueEndOfStream() {
        SoundTouch soundTouch = this.soundTouch;
        if (soundTouch != null) {
            soundTouch.a();
            // The instance is handed to SoundTouch.c and the field cleared, so the next onStart
            // creates a new one.
            SoundTouch.c.add(soundTouch);
            this.soundTouch = null;
        }
    }

    @Override
    public final void queueInput(ByteBuffer byteBuffer, AudioBufferPool audioBufferPool) {
        this.soundTouch.d(byteBuffer.array(), byteBuffer.remaining());
        // Room for the stretched result: capacity 8192 at tempo 0.5 gives 16384 + 131072 = 147456
        // bytes.
        int capacity = (int) (byteBuffer.capacity() / this.tempo) + 131072;
        if (this.output.capacity() < capacity) {
            this.output = ByteBuffer.allocate(capacity);
        } else {
            ((Buffer) this.output).clear();
        }
    }

    @Override
    public final void reset() {
        this.tempo = 1.0f;
        this.pitchSemitones = 0.0f;
        this.output = AudioProcessor.EMPTY_BUFFER;
        this.inputFormat = AudioFormat2.NOT_SET;
        SoundTouch soundTouch = this.soundTouch;
        if (soundTouch != null) {
            soundTouch.a();
            SoundTouch.c.add(soundTouch);
            this.soundTouch = null;
        }
    }
}
