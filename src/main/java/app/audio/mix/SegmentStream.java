package app.audio.mix;

import android.text.TextUtils;

import app.store.ChapterStore;

import app.audio2.AudioSource;
import app.music.task.ExecutorHolder;
import app.transform.CallbackDispatcher;

import app.decoder.AudioBuffer;
import app.decoder.AudioInput;
import app.decoder.FileDecoder;
import app.decoder.SilenceDecoder;
import app.decoder.StreamDecoder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

public final class SegmentStream {
    public final int channelCount, sampleRate, bitDepth, chunkSize;
	public final HashMap decoderCache = new HashMap();
    public List segments;
    public AudioSource currentSegment;
    public int segmentIndex = -1;
    public final CallbackDispatcher readBuffer = new CallbackDispatcher();
    public long seekOffset;

    public SegmentStream(int sampleRate, int channelCount, int bitDepth, int chunkSize) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bitDepth = bitDepth;
        this.chunkSize = chunkSize;
    }

    public final void fillBuffer() throws IOException {
    	// 将segments中的每个的缓冲读取到readBuffer中 //
    	CallbackDispatcher readBuffer = this.readBuffer;
    	int remaining = ((ByteBuffer) readBuffer.target).remaining();
		int chunkSize = this.chunkSize;
        if (remaining < chunkSize) {
            AudioBuffer audioBuffer = currentSegment.read();
			System.arraycopy(audioBuffer.buffer.array(), 0, ((ByteBuffer) readBuffer.target).array(), remaining, audioBuffer.buffer.remaining());
            ((Buffer) (ByteBuffer) readBuffer.target).position(0);
            ((Buffer) (ByteBuffer) readBuffer.target).limit(remaining + audioBuffer.buffer.remaining());
            // type 3 marks the last buffer of the current segment
            if (audioBuffer.type == 3) {
				if (segmentIndex == segments.size() - 1) {
					// mode 4: every segment is exhausted
					readBuffer.mode = 4;
					return;
				}
                switchSegment(segmentIndex + 1);
            }
            fillBuffer();
        }
    }

    public final void seekTo(long position) throws IOException {
    	// 定位到某个位置 //
    	if (position < seekOffset) {
    		CallbackDispatcher readBuffer = this.readBuffer;
			readBuffer.mode = 0;
    		if (readBuffer.target != null) {
				((Buffer) (ByteBuffer) readBuffer.target).clear();
			}
        	int si = 0;
        	while (si < segments.size()) {
				AudioSource segment = (AudioSource) segments.get(si);
				if (position < segment.getDuration()) {
					switchSegment(si);
					segment.seek(position);
					break;
				}
				position -= segment.getDuration();
				si++;
        	}
        	return;
		}
		readBuffer.mode = 4;
    }

    public final void switchSegment(int segmentIndex) throws IOException {
    	// 切换到新的segment //
    	if (this.segmentIndex == segmentIndex) {
    		if (currentSegment != null) currentSegment.start();
    		return;
    	}
    	this.segmentIndex = segmentIndex;
    	AudioSource segment = (AudioSource) segments.get(segmentIndex);
    	currentSegment = segment;
    	AudioInput segmentInput = segment.source;
		CallbackDispatcher readBuffer = this.readBuffer;
    	int chunkSize = this.chunkSize;
    	if (segmentInput == null) {
    		String sourceName = segment.getSourceName();
    		HashMap decoderCache = this.decoderCache;
    		AudioInput cachedInput = (AudioInput) decoderCache.get(sourceName);
    		if (cachedInput == null) {
    			if (TextUtils.isEmpty(sourceName)) {
					// 静音 //
    				cachedInput = new SilenceDecoder(sampleRate, channelCount, bitDepth);
				} else {
					ExecutorHolder.executor.getClass();
					if (ChapterStore.isLocalFile(sourceName)) {
						// 文件 //
						cachedInput = new FileDecoder(sourceName, sampleRate, channelCount, bitDepth);
					} else {
						cachedInput = new StreamDecoder(sourceName);
					}
				}
    			cachedInput.prepare(chunkSize);
    			if (readBuffer.target == null) {
					readBuffer.target = ByteBuffer.allocate(chunkSize * 16);
				}
				decoderCache.put(sourceName, cachedInput);
    		}
    		currentSegment.setSource(cachedInput);
    		segmentInput = cachedInput;
		} else {
			if (readBuffer.target == null) {
				readBuffer.target = ByteBuffer.allocate(chunkSize * 16);
			}
		}
		AudioSource source = currentSegment;
		segmentInput.configure(source.sampleRate, source.duration);
		currentSegment.start();
    }
}
