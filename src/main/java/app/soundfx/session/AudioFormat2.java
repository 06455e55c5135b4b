/*
 * Immutable PCM format description of sample rate, channel count and bytes per frame that audio
 * processors receive and return in configure. Equality and hashing cover all three fields, so
 * formats with the same numbers are interchangeable.
 */
package app.soundfx.session;

import common.CollectionUtils;

import com.google.common.base.Objects;

public final class AudioFormat2 {
    public final int bytesPerFrame;
    public final int channelCount;
    public final int sampleRate;
    /**
     * Sentinel with -1 in every field, held by processors after reset until configure gives them a
     * real format.
     */
    public static final AudioFormat2 NOT_SET = new AudioFormat2(-1, -1, -1);

    public AudioFormat2(AudioFormat2 format) {
        this(format.sampleRate, format.channelCount, format.bytesPerFrame);
    }

    /**
     * Parameters run sampleRate, channelCount, bytesPerFrame, not the field declaration order.
     */
    public AudioFormat2(int sampleRate, int channelCount, int bytesPerFrame) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bytesPerFrame = bytesPerFrame;
    }

    @Override
    public final boolean equals(Object o) {
        boolean z = true;
        if (this != o) {
            if (!(o instanceof AudioFormat2)) {
                return false;
            }
            AudioFormat2 audioFormat2 = (AudioFormat2) o;
            if (this.sampleRate != audioFormat2.sampleRate || this.channelCount != audioFormat2.channelCount || this.bytesPerFrame != audioFormat2.bytesPerFrame) {
                z = false;
            }
        }
        return z;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(Integer.valueOf(this.sampleRate), Integer.valueOf(this.channelCount), Integer.valueOf(this.bytesPerFrame));
    }

    @Override
    public final String toString() {
        // For 44100, 2, 2 the builder holds AudioFormat[sampleRate=44100, channelCount=2,
        // bytesPerFrame= before the last value and ']' are handed to
        // CollectionUtils.appendAndBuild.
        StringBuilder builder = new StringBuilder("AudioFormat[sampleRate=");
        builder.append(this.sampleRate);
        builder.append(", channelCount=");
        builder.append(this.channelCount);
        builder.append(", bytesPerFrame=");
        int i = this.bytesPerFrame;
        return CollectionUtils.appendAndBuild(builder, i, ']');
    }
}
