/*
 * Plays one track's timeline as an ordered list of AudioSource segments, with gaps filled by
 * silence, reading them one after another into a ByteBuffer through each segment's decoder.
 * Decoders are cached by source name, so segments with the same source share one. Mode 4 on
 * readBuffer marks a stream that has no more data. mixSegments builds one stream for each audible
 * track, applying mute, solo, gain, pan, fades and repeats.
 */
package app.audio.mix;

import android.text.TextUtils;

import store.ChapterStore;

import app.audio2.AudioSource;
import app.transform.CallbackDispatcher;

import app.decoder.AudioBuffer;
import app.decoder.AudioInput;
import app.decoder.FileDecoder;
import app.decoder.SilenceDecoder;
import app.decoder.StreamDecoder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import adapi.AdUnit;
import app.audio2.BasicAudioSource;
import app.audio2.TempoAudioSource;
import app.mix.MixItemData;
import app.music.task.AppStateHolder;
import app.stem.model.MediaItem;
import billing.BackgroundTask;
import convert.AudioConverter;
import convert.ConvertCache;
import app.mix.Track;
import playback.AudioSettings;
import v4.DensityUtils;

public final class SegmentStream {
    public final int channelCount, sampleRate, bitDepth, chunkSize;
	/**
	 * Maps a source name to its prepared decoder; empty names map to a silence decoder.
	 */
	public final HashMap decoderCache = new HashMap();
    public List segments;
    public AudioSource currentSegment;
    /**
     * -1 until the first switch, so switching to 0 always builds or attaches a decoder.
     */
    public int segmentIndex = -1;
    /**
     * Holds a ByteBuffer of 16 chunks. Callers keep it in write mode between reads and flip it
     * before fillBuffer.
     */
    public final CallbackDispatcher readBuffer = new CallbackDispatcher();
    /**
     * Sum of the segment durations, set by mixSegments; a seek at or past it ends the stream.
     */
    public long seekOffset;

    public SegmentStream(int sampleRate, int channelCount, int bitDepth, int chunkSize) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bitDepth = bitDepth;
        this.chunkSize = chunkSize;
        readBuffer.target = ByteBuffer.allocate(chunkSize * 16);
    }

    /**
     * Expects the buffer flipped with position 0, so remaining is the number of bytes held. While
     * fewer than a chunk are held, one decoder buffer is appended after them and the call repeats,
     * moving on to the next segment at a segment's end. Example: 2000 held and 4096 decoded gives
     * a limit of 6096, still short of 7680, so another buffer is read.
     */
    public final void fillBuffer() throws IOException {
    	// 将segments中的每个的缓冲读取到readBuffer中 //
    	CallbackDispatcher readBuffer = this.readBuffer;
    	int remaining = ((ByteBuffer) readBuffer.target).remaining();
		int chunkSize = this.chunkSize;
        if (remaining < chunkSize) {
            AudioBuffer audioBuffer = currentSegment.read();
			// The decoded bytes are placed right after the held ones; they must fit in the
			// 16-chunk array.
			System.arraycopy(audioBuffer.output.array(), 0, ((ByteBuffer) readBuffer.target).array(), remaining, audioBuffer.output.remaining());
            ((Buffer) (ByteBuffer) readBuffer.target).position(0);
            ((Buffer) (ByteBuffer) readBuffer.target).limit(remaining + audioBuffer.output.remaining());
            // type 3 marks the last buffer of the current segment
            if (audioBuffer.type == 3) {
				if (segmentIndex == segments.size() - 1) {
					// mode 4: every segment is exhausted
					readBuffer.mode = 4;
					return;
				}
                // The next segment is attached and started, and the recursive call keeps filling
                // from it.
                switchSegment(segmentIndex + 1);
            }
            fillBuffer();
        }
    }

    public final void seekTo(long position) throws IOException {
    	// 定位到某个位置 //
    	if (position < seekOffset) {
    		// The position is in the same unit as the segment durations. The stream is reopened
    		// and the segment containing the position is found by subtracting durations: with
    		// durations 2000 and 3000, position 2500 lands at 500 in the second segment.
    		CallbackDispatcher readBuffer = this.readBuffer;
			readBuffer.mode = 0;
    		if (readBuffer.target != null) {
				((Buffer) (ByteBuffer) readBuffer.target).clear();
			}
        	int si = 0;
        	while (si < segments.size()) {
				AudioSource segment = (AudioSource) segments.get(si);
				if (position < segment.getDuration()) {
					// Switching comes first because it attaches, configures and starts the decoder
					// that the seek then moves.
					switchSegment(si);
					segment.seek(position);
					break;
				}
				position -= segment.getDuration();
				si++;
        	}
        	return;
		}
		((Buffer) (ByteBuffer) readBuffer.target).limit(0);
		// With limit 0 and the position left at 0, the decoder loop sees an empty finished stream
		// and skips it.
		readBuffer.mode = 4;
    }

    /**
     * Makes the segment at segmentIndex current. If it is already current, the segment is only
     * restarted. Otherwise its decoder is taken from the segment, from the cache, or newly made
     * and prepared for chunkSize, then configured to the segment's range and started.
     */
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
    	// A segment without its own decoder gets the one cached for its source name, so a file
    	// used by several segments is opened once.
    	if (segmentInput == null) {
    		String sourceName = segment.getSourceName();
    		HashMap decoderCache = this.decoderCache;
    		AudioInput cachedInput = (AudioInput) decoderCache.get(sourceName);
    		if (cachedInput == null) {
    			if (TextUtils.isEmpty(sourceName)) {
					// 静音 //
    				cachedInput = new SilenceDecoder(sampleRate, channelCount, bitDepth);
				} else {
					// Names that ChapterStore reports as MIDI go to StreamDecoder; other names are
					// decoded as files at the stream's format.
					if (!ChapterStore.isMidiFile(sourceName)) {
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
    		// The shared decoder is attached to the segment, so shutdown closes it through the
    		// segment.
    		currentSegment.setSource(cachedInput);
    		segmentInput = cachedInput;
		} else {
			if (readBuffer.target == null) {
				readBuffer.target = ByteBuffer.allocate(chunkSize * 16);
			}
		}
		AudioSource source = currentSegment;
		// The range is set again on each switch because a shared decoder may have served another
		// segment's range.
		segmentInput.configure(source.rangeStart, source.duration);
		currentSegment.start();
    }

    /**
     * Builds one started SegmentStream for each audible track. startTime is where the timeline
     * begins, and gaps are measured from it.
     */
    public static ArrayList mixSegments(List tracks, int startTime, float volumeDb, int chunkSize, int sampleRate, int channels, int bytesPerSample) {
        ArrayList streams = new ArrayList();
        // the editor adds and removes tracks on the main thread while a mixer thread reads them: read a copy
        tracks = new ArrayList(tracks);
        // If any track is solo, only solo tracks are heard; muted and empty tracks are always
        // skipped.
        boolean anySolo = false;
        for (Object o : tracks) {
            anySolo |= ((Track) o).solo;
        }
        // dB to linear: -6 dB gives about 0.501.
        float master = (float) Math.pow(10.0, volumeDb / 20.0);
        for (Object o : tracks) {
            Track track = (Track) o;
            if (track.muted || (anySolo && !track.solo) || track.segments.isEmpty()) {
                continue;
            }
            ArrayList items = new ArrayList(track.segments);
            // Items are played in order of their scaled start.
            Collections.sort(items, (a, b) -> Integer.compare(((MixItemData) a).getScaledStart(), ((MixItemData) b).getScaledStart()));
            // a file the mixer can't read as it is (AudioFormats) goes through the import conversion to a 48 kHz WAV first
            ArrayList media = new ArrayList();
            for (Object it : items) {
                String path = ((MixItemData) it).sourcePath;
                if (!TextUtils.isEmpty(path) && !ChapterStore.isMidiFile(path)) {
                    media.add(new MediaItem(path));
                }
            }
            // This conversion runs before the sources are built, so ConvertCache can find its
            // output below.
            new BackgroundTask(new AudioConverter(DensityUtils.mainHandler(), AppStateHolder.state.getContext().getCacheDir()), media, null).invoke();
            ArrayList sources = new ArrayList();
            int time = startTime;
            for (Object it : items) {
                MixItemData item = (MixItemData) it;
                int start = item.getScaledStart();
                // A gap before an item becomes a BasicAudioSource that spans it: with time 0 and a
                // start of 1500, the gap covers 0 to 1500.
                if (start > time) {
                    sources.add(new BasicAudioSource(0, start - time));
                    time = start;
                }
                // An item with a repeat plays the repeat piece over and over until its duration is
                // covered; without one it plays its own range once.
                int pieceStart = item.repeat == null ? item.rangeStart : item.repeat.start;
                int pieceLength = item.repeat == null ? item.duration : item.repeat.duration;
                int left = item.duration;
                long played = 0;
                // Example: duration 10000 with a 4000 repeat gives pieces of 4000, 4000 and 2000.
                while (left > 0) {
                    int length = Math.min(left, pieceLength);
                    AudioSettings settings = new AudioSettings();
                    settings.tempo = (float) item.playbackRate;
                    settings.pitch = item.pitch;
                    // Gain is master times track volume times the item's dB gain as linear.
                    settings.volume = master * track.volume * (float) Math.pow(10.0, item.gain / 20.0);
                    // Pan is clamped to -1..1, and each side is capped at 1: a pan of -0.5 gives
                    // left 1 and right 0.5.
                    float pan = Math.max(-1f, Math.min(1f, track.pan));
                    settings.leftVolume = Math.min(1f, 1f - pan);
                    settings.rightVolume = Math.min(1f, 1f + pan);
                    // The fade-in goes only on the first piece and the fade-out only on the last;
                    // a single piece gets both.
                    if (left == item.duration) {
                        settings.params.fadeInSeconds = item.getFadeInSeconds();
                    }
                    if (left == length) {
                        settings.params.fadeOutSeconds = item.getFadeOutSeconds();
                    }
                    if (track.fxController != null && track.fxController.engine.isActive()) {
                        settings.soundFx = track.fxController.engine;
                    }
                    // A converted WAV is used when the cache has one; otherwise the original path.
                    String converted = ConvertCache.find(item.sourcePath, ".wav");
                    TempoAudioSource source = new TempoAudioSource(pieceStart, length, new AdUnit(converted != null ? converted : item.sourcePath), settings);
                    source.configure(channels, sampleRate, bytesPerSample);
                    sources.add(source);
                    played += source.getDuration();
                    left -= length;
                }
                // Time advances by the sources' own durations, so the next gap is measured from
                // where this item actually ends.
                time += (int) played;
            }
            SegmentStream stream = new SegmentStream(sampleRate, channels, bytesPerSample, chunkSize);
            stream.segments = sources;
            for (Object src : sources) {
                stream.seekOffset += ((app.audio2.AudioSource) src).getDuration();
            }
            try {
                // A stream whose first segment cannot be opened is left out of the result.
                stream.switchSegment(0);
                streams.add(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return streams;
    }
}
