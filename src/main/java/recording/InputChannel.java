package recording;

import android.media.AudioDeviceInfo;

public final class InputChannel {
    public final float gain;
    public final int source;
    public final int channels;
    public final AudioDeviceInfo device;

    /**
     * channels 2 records stereo and any other value mono. gain scales each sample when mixed.
     * device may be null.
     */
    public InputChannel(float gain, int source, int channels, AudioDeviceInfo device) {
        this.gain = gain;
        this.source = source;
        this.channels = channels;
        this.device = device;
    }
}
