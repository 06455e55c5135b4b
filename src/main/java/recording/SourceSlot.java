package recording;

import android.media.AudioRecord;
import android.media.audiofx.NoiseSuppressor;

public final class SourceSlot {
    public final InputChannel input;
    public final AudioRecord recorder;
    public NoiseSuppressor suppressor;

    public SourceSlot(InputChannel input, AudioRecord recorder) {
        this.input = input;
        this.recorder = recorder;
    }

    /**
     * The suppressor is released first. stop can throw IllegalStateException, which is ignored so
     * the recorder is still released.
     */
    public final void release() {
        if (suppressor != null) {
            suppressor.release();
            suppressor = null;
        }
        try {
            recorder.stop();
        } catch (IllegalStateException ignored) {
        }
        recorder.release();
    }
}
