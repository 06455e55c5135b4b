/*
 * Runs one of the mixer's two loops, chosen by mode. Mode 0 is the decoder: it rebuilds streams
 * from pending input, applies seeks, pulls up to one chunk from each stream, mixes the chunks into
 * the ring buffer, and parks on playGate when the ring is full or every stream has ended. Any
 * other mode, 1 as play creates it, is the player: it handles interruptions and seek handoff,
 * copies ring bytes into the AudioTrack with blocking writes, and wakes the decoder when the ring
 * runs low. When running is cleared, the decoder closes its decoders and the player releases the
 * track.
 */
package app.audio.mix;

import android.media.AudioTrack;

import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.audio2.AudioSource;
import app.decoder.AudioInput;
import app.input.PendingInput;
import app.player.AudioTrackHolder;
import app.transform.CallbackDispatcher;
import v4.DensityUtils;

public final class MixWorkerThread extends Thread {
    public final int mode;
	public final AudioMixer mixer;

    public MixWorkerThread(AudioMixer audioMixer, String name, int mode) {
		super(name);
		this.mode = mode;
		mixer = audioMixer;
	}

    @Override
    public final void run() {
        int mode = this.mode;
        AudioMixer audioMixer;
        switch (mode) {
            case 0: {
                audioMixer = mixer;
                while (audioMixer.running.get()) {
                    byte[][] mixBuffers;
					List segments;
                    // Every source of the old streams is reset before new streams are built from
                    // the queued input.
                    if (audioMixer.pendingInput != null) {
                        segments = audioMixer.segments;
                        if (segments != null) {
                            Iterator streams = segments.iterator();
                            while (streams.hasNext()) {
                                Iterator sources = ((SegmentStream) streams.next()).segments.iterator();
                                while (sources.hasNext()) {
                                    ((AudioSource) sources.next()).reset();
                                }
                            }
                        }
                        PendingInput pendingInput = audioMixer.pendingInput;
						segments = SegmentStream.mixSegments((List) pendingInput.sources, 0, pendingInput.volume, audioMixer.chunkSize, audioMixer.sampleRate, audioMixer.channels, audioMixer.channelMaskCount);
                        audioMixer.segments = segments;
                        audioMixer.pendingInput = null;
						mixBuffers = audioMixer.mixBuffers;
						// mixBuffers holds one chunk row per stream and only grows; rows beyond
						// the current stream count stay unused.
						if (mixBuffers == null || mixBuffers.length < segments.size()) {
							int[] dims = new int[2];
							dims[0] = audioMixer.segments.size();
							dims[1] = audioMixer.chunkSize;
							audioMixer.mixBuffers = (byte[][]) Array.newInstance(byte.class, dims);
						}
                    }
                    // Applying a seek: the ring and the track are emptied first, so nothing from
                    // before the seek is heard.
                    if (audioMixer.seekTarget != -1) {
                        audioMixer.ringBuffer.clear();
                        AudioTrackHolder trackHolder = audioMixer.trackHolder;
						AudioTrack audioTrack = (AudioTrack) trackHolder.audioTrack;
						if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
							audioTrack.flush();
							// The head reading after the flush becomes the new base for position
							// tracking.
							audioMixer.headPosition = audioTrack.getPlaybackHeadPosition();
						}
                        try {
                            segments = audioMixer.segments;
                            Iterator streams = segments.iterator();
                            while (streams.hasNext()) {
                                ((SegmentStream) streams.next()).seekTo(audioMixer.seekTarget);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        audioMixer.baseHeadPosition = audioMixer.headPosition;
                        // Recomputed from the target, e.g. 1500 ms gives 72000 frames.
                        audioMixer.playedFrames = (long) (((float) audioMixer.seekTarget / 1000.0f) * ((float) audioMixer.sampleRate));
                        audioMixer.seekTarget = -1;
                        // play() signals decodeGate, where the player is parked after the
                        // interruption that carried this seek.
                        if (audioMixer.looping) audioMixer.play();
                    }
                    int offset;
					int maxChunkSize;
					List segs;
					// offset counts the streams that gave data this round and indexes their rows
					// in mixBuffers; maxChunkSize is the longest data length among them.
					if ((segs = audioMixer.segments) != null) {
                        Iterator streams = segs.iterator();
						offset = 0;
						maxChunkSize = 0;
						while (streams.hasNext()) {
							SegmentStream stream = (SegmentStream) streams.next();
							CallbackDispatcher readBuffer = stream.readBuffer;
							// mode 4: this stream has no more data
							ByteBuffer readBufferTarget = (ByteBuffer) readBuffer.target;
							// Between rounds the buffer stays in write mode, so position is the
							// number of bytes held; a finished stream with nothing held is
							// skipped.
							if (readBuffer.mode == 4 && readBufferTarget.position() == 0) {
								continue;
							}
							((Buffer) readBufferTarget).flip();
							// After the flip, fillBuffer tops the buffer up to at least one chunk
							// unless the stream has already ended.
							try {
                                if (readBuffer.mode != 4) stream.fillBuffer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int remaining = readBufferTarget.remaining();
                            if (remaining != 0) {
								int chunkSize = audioMixer.chunkSize;
                                // A short read is copied, the buffer is emptied, and the rest of
                                // the row is zeroed so mixing adds silence: 3000 of 7680 bytes
                                // leaves bytes 3000 to 7679 at zero.
                                if (remaining < chunkSize) {
                                    readBufferTarget.get(audioMixer.mixBuffers[offset], 0, remaining);
                                    ((Buffer) readBufferTarget).clear();
									int temporaryLength = remaining;
									while (temporaryLength < audioMixer.chunkSize) {
										audioMixer.mixBuffers[offset][temporaryLength] = 0;
										temporaryLength += 1;
                                    }
									if (remaining > maxChunkSize) maxChunkSize = remaining;
                                } else {
                                	// Exactly one chunk is taken; compact then moves the unread
                                	// tail to the front and leaves the buffer in write mode for
                                	// the next round.
                                	int position = readBufferTarget.position();
                                    readBufferTarget.get(audioMixer.mixBuffers[offset], 0, audioMixer.chunkSize);
									((Buffer) readBufferTarget).position(position + audioMixer.chunkSize);
									readBufferTarget.compact();
                                    maxChunkSize = chunkSize;
                                }
                                offset++;
                            }
                        }
					} else {
						maxChunkSize = 0;
                        offset = maxChunkSize;
                    }
                    // chunks mixed while a seek came in are from before it
                    if (audioMixer.seekTarget != -1) continue;
                    // No stream gave data: every stream has ended.
                    if (offset == 0) {
                        // only the first end posts: woken again at the end, the player has already posted it
                        boolean ended = audioMixer.finished.getAndSet(true);
                        audioMixer.playGate.waiting = true;
                        // fillGate.signaled means the player is parked on an empty ring; otherwise
                        // the player posts the end itself when it finds the ring empty.
                        if (!ended && audioMixer.fillGate.signaled) audioMixer.handler.post(new MixEventTask(audioMixer, 2));
						// Parks until a seek or the player wakes playGate; a signal that came
						// after waiting was set skips the wait.
						if (audioMixer.playGate.waiting) audioMixer.playGate.await();
						continue;
                    } else if (offset == 1) {
                        // A single stream needs no mixing, so its row is written as it stands.
                        audioMixer.ringBuffer.write(audioMixer.mixBuffers[0], maxChunkSize);
                    } else {
                        // With several streams, the rows and their count go to
                        // DensityUtils.mixChunks, which fills chunkBuffer.
                        DensityUtils.mixChunks(audioMixer.chunkBuffer, maxChunkSize, audioMixer.mixBuffers, offset);
                        // A seek taken while mixing would make this chunk stale, so the chunk is
                        // dropped rather than written into the ring that was just cleared.
                        if (audioMixer.seekTarget != -1) continue;
                        audioMixer.ringBuffer.write(audioMixer.chunkBuffer, maxChunkSize);
                    }
                    // offset is reused here for the bytes buffered in the ring.
                    offset = audioMixer.ringBuffer.available();
                    if (offset >= audioMixer.lowWaterMark) {
                        audioMixer.fillGate.signal();
                        // At 3 seconds buffered the decoder parks until the player drains the ring
                        // below one chunk, or a seek or interruption wakes it.
                        if (offset >= audioMixer.highWaterMark) audioMixer.playGate.await();
                    }
                }
				// Shutdown. Each segment's decoder is closed and its name removed from the cache,
				// so the cache loop that follows only closes decoders no segment holds, and none
				// is closed twice.
				List segs = audioMixer.segments;
				if (segs != null) {
					Iterator streams = segs.iterator();
					while (streams.hasNext()) {
						SegmentStream stream = (SegmentStream) streams.next();
						HashMap decoderCache = stream.decoderCache;
						Iterator sources = stream.segments.iterator();
						while (sources.hasNext()) {
							AudioSource audioSource = (AudioSource) sources.next();
							AudioInput source = audioSource.source;
							if (source != null) {
								try {
									source.close();
								} catch (Exception ignored) {}
							}
							decoderCache.remove(audioSource.getSourceName());
						}
						Iterator cacheIterator = decoderCache.keySet().iterator();
						while (cacheIterator.hasNext()) {
							AudioInput decoder = (AudioInput) decoderCache.get(cacheIterator.next());
							if (decoder != null) {
								try {
									decoder.close();
								} catch (IOException ignored) {}
							}
						}
					}
                }
                // Listeners hear onReset once and are then dropped.
                ArrayList decoderListeners = audioMixer.decoderListeners;
                Iterator listener = decoderListeners.iterator();
                while (listener.hasNext()) {
					((MixListener) listener.next()).onReset();
				}
                decoderListeners.clear();
                return;
            }
            default: {
                audioMixer = mixer;
                AudioTrackHolder trackHolder;
                while (audioMixer.running.get()) {
					// On an interruption the player pauses the track, posts event 3, hands over
					// any pending seek, wakes the decoder, and parks on decodeGate until play()
					// signals it.
					if (audioMixer.interrupted) {
						audioMixer.interrupted = false;
						trackHolder = audioMixer.trackHolder;
						// The paused flag is set only when the track holder reports it can pause.
						if (trackHolder.canPause()) trackHolder.paused = true;
						audioMixer.handler.post(new MixEventTask(audioMixer, 3));
						audioMixer.decodeGate.waiting = true;
						long seekTarget = audioMixer.pendingSeek;
						// The pending seek goes to the decoder with finished reset and the ring
						// cleared, so no pre-seek audio is played after resuming.
						if (seekTarget != -1) {
							audioMixer.seekTarget = seekTarget;
							audioMixer.pendingSeek = -1;
							audioMixer.finished.set(false);
							audioMixer.ringBuffer.clear();
							audioMixer.handler.post(new MixEventTask(audioMixer, 1));
						}
						// Wakes the decoder whether it is parked at the high water mark or at the
						// end.
						audioMixer.playGate.signal();
						if (audioMixer.decodeGate.waiting) audioMixer.decodeGate.await();
					} else {
						// Without an interruption a pending seek is handed over without pausing.
						long seekTarget = audioMixer.pendingSeek;
						if (seekTarget != -1) {
							audioMixer.seekTarget = seekTarget;
							audioMixer.pendingSeek = -1;
							// as seekTo does: the decoder's end was the end before this seek
							audioMixer.finished.set(false);
							audioMixer.ringBuffer.clear();
							audioMixer.playGate.signal();
						}
					}
					int availableBytes = audioMixer.ringBuffer.available();
					// If the ring is empty and the decoder has already hit the end, completion is
					// posted; either way the player waits on fillGate for the decoder to buffer a
					// chunk.
					if (availableBytes == 0) {
						if (audioMixer.finished.get()) audioMixer.handler.post(new MixEventTask(audioMixer, 2));
						audioMixer.fillGate.await();
					}
					RingBuffer ringBuffer = audioMixer.ringBuffer;
					byte[] outBuffer = audioMixer.byteBuffer;
					int chunkSize;
					// Up to one byteBuffer of data is copied under the ring's lock without
					// consuming it; the read position moves only after the track has taken the
					// bytes.
					synchronized (ringBuffer.lock) {
						chunkSize = Math.min(outBuffer.length, ringBuffer.available());
						int capacity = ringBuffer.capacity;
						int readPosition = ringBuffer.readPosition;
						int tailLength = capacity - readPosition;
						// Example of a wrap: with capacity 2304000, readPosition 2300000 and a
						// 7680-byte chunk, 4000 bytes come from the end and 3680 from the start.
						if (tailLength >= chunkSize) {
							System.arraycopy(ringBuffer.data, readPosition, outBuffer, 0, chunkSize);
						} else {
							// the readable bytes wrap around the end of the ring
							System.arraycopy(ringBuffer.data, readPosition, outBuffer, 0, tailLength);
							System.arraycopy(ringBuffer.data, 0, outBuffer, tailLength, chunkSize - tailLength);
						}
					}
					if (chunkSize != 0) {
						AudioTrackHolder audioTrackHolder = audioMixer.trackHolder;
						byte[] buffer = audioMixer.byteBuffer;
						AudioTrack audioTrack = (AudioTrack) audioTrackHolder.audioTrack;
						int written = 0;
						// A write is made only to an initialized track that is not stopped;
						// WRITE_BLOCKING holds this thread until the track accepts the bytes.
						if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED
								&& audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
							written = audioTrack.write(buffer, 0, chunkSize, AudioTrack.WRITE_BLOCKING);
						}
						long headPosition = audioMixer.headPosition;
						AudioTrack audioTrack2 = (AudioTrack) audioMixer.trackHolder.audioTrack;
						// The head reads as 0 while the track is not initialized or is stopped.
						audioMixer.headPosition = audioTrack2.getState() != audioTrack2.STATE_INITIALIZED
								|| audioTrack2.getPlayState() == audioTrack2.PLAYSTATE_STOPPED ? 0L
								: audioTrack2.getPlaybackHeadPosition();
						// The chunk counts as played if bytes were written or the head moved.
						if (written > 0 || audioMixer.headPosition != headPosition) {
							RingBuffer playedRing = audioMixer.ringBuffer;
							synchronized (playedRing.lock) {
								// The advance is capped at the bytes the ring still holds, since a
								// seek may have cleared it meanwhile.
								playedRing.readPosition = (playedRing.readPosition + Math.min(chunkSize, playedRing.available())) % playedRing.capacity;
							}
							// Below one chunk buffered, the decoder is woken from its high-water
							// wait.
							if (audioMixer.ringBuffer.available() < audioMixer.lowWaterMark) {
								audioMixer.playGate.signal();
							}
							// Event 1 updates the progress listeners on the main thread.
							audioMixer.handler.post(new MixEventTask(audioMixer, 1));
						}
					}
				}
                // After the loop ends the track is released if it is initialized.
                trackHolder = mixer.trackHolder;
                Object audioTrack = trackHolder.audioTrack;
                AudioTrack audioTrack2 = (AudioTrack) audioTrack;
                if (audioTrack2.getState() == audioTrack2.STATE_INITIALIZED) {
					try {
						((AudioTrack) audioTrack).release();
					} catch (Exception ignored) {}
				}
            }
        }
	}
}
