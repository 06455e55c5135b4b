/*
 * Drives an ordered, fixed list of AudioProcessor stages. configure threads a format through them,
 * flush flushes each and records the active ones in pendingOutputs, and reset returns each to its
 * defaults. flush relies on configure having run, since FadeProcessor derives its fade lengths,
 * and so its activity, from the configured sample rate and frame size during flush.
 */
package app.soundfx.session;

import com.google.common.collect.ImmutableList;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class AudioProcessorChain {
    public boolean ended;
    public ByteBuffer output;
    public final ImmutableList processors;
    /**
     * Active stages in chain order, rebuilt by every flush and left untouched by reset.
     */
    public final ArrayList pendingOutputs;

    public AudioProcessorChain(ImmutableList immutableList) {
        this.processors = immutableList;
        this.pendingOutputs = new ArrayList();
        this.ended = false;
    }

    public final void configure(AudioFormat2 inputFormat) {
        AudioFormat2 currentFormat = inputFormat;
        for (int i = 0; i < this.processors.size(); i++) {
            AudioProcessor audioProcessor = (AudioProcessor) this.processors.get(i);
            AudioFormat2 configured = audioProcessor.configure(currentFormat);
            // Only active processors change the format seen by the next one
            if (audioProcessor.isActive()) {
                currentFormat = configured;
            }
        }
    }

    public final void flush() {
        this.pendingOutputs.clear();
        this.ended = false;
        for (int i = 0; i < this.processors.size(); i++) {
            AudioProcessor audioProcessor = (AudioProcessor) this.processors.get(i);
            audioProcessor.flush();
            // isActive is read after the stage's own flush, so FadeProcessor is judged on the byte
            // lengths flush just computed.
            if (audioProcessor.isActive()) {
                this.pendingOutputs.add(audioProcessor);
            }
        }
        this.output = null;
    }

    public final void reset() {
        for (int i = 0; i < this.processors.size(); i++) {
            ((AudioProcessor) this.processors.get(i)).reset();
        }
        this.output = null;
        this.ended = false;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioProcessorChain)) {
            return false;
        }
        AudioProcessorChain audioProcessorChain = (AudioProcessorChain) o;
        ImmutableList immutableList = this.processors;
        if (immutableList.size() != audioProcessorChain.processors.size()) {
            return false;
        }
        for (int i = 0; i < immutableList.size(); i++) {
            // Identity comparison: chains are equal only when they hold the same processor
            // instances in the same order.
            if (immutableList.get(i) != audioProcessorChain.processors.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The processors here keep Object's identity hashCode, so this list hash agrees with the
        // identity test in equals.
        return this.processors.hashCode();
    }
}
