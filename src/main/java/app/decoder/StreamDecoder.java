package app.decoder;

import app.preset.PresetKey;

import com.evvivel.midi_fluidsynth.data.Chapter;
import com.evvivel.midi_fluidsynth.data.MidiDecoder;

import java.io.IOException;

import store.ChapterStore;
import store.Stores;

// renders a MIDI chapter of the store (source name = chapter key) to 48 kHz stereo s16le
public final class StreamDecoder extends AudioInput {
    public final String key;
    public final MidiDecoder decoder = new MidiDecoder();
    public byte[] scratch = new byte[0];

    public StreamDecoder(String key) {
        super(48000, 2, 2);
        this.key = key;
    }

    @Override
    public void prepare(int chunkSize) {
        super.prepare(chunkSize);
        // The native renderer is created per prepare. Data is loaded only when both the chapter
        // and its program exist.
        decoder.nativeHandle = decoder.init(sampleRate, channelCount, chunkSize);
        ChapterStore store = Stores.chapterStore;
        Chapter chapter = store.getChapter(key);
        PresetKey program = store.getProgram(key);
        if (chapter != null && program != null) {
            decoder.setData(decoder.nativeHandle, (byte) program.bank, (byte) program.program, program.path,
                    chapter.getItems(), chapter.getStartMs(), chapter.getDurationMs());
        }
    }

    @Override
    public void position(long bytePosition) throws IOException {
        // Converts bytes to whole ms. For example, 192000 bytes is 48000 frames, which is 1000 ms.
        decoder.seekTo(decoder.nativeHandle, (int) (bytePosition / frameSize() * 1000 / sampleRate));
    }

    @Override
    public int readBytes(byte[] out, int offset, int length) throws IOException {
        // scratch is resized to the requested length. n bytes rendered into it are copied out, and
        // 0 or less ends input.
        if (scratch.length != length) {
            scratch = new byte[length];
        }
        int n = decoder.read(decoder.nativeHandle, scratch);
        if (n <= 0) {
            return -1;
        }
        System.arraycopy(scratch, 0, out, offset, n);
        return n;
    }

    @Override
    public void close() throws IOException {
        if (decoder.nativeHandle != 0) {
            // The handle is zeroed so a second close does nothing.
            decoder.close(decoder.nativeHandle);
            decoder.nativeHandle = 0;
        }
    }
}
