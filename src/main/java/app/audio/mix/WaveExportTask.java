/*
 * Renders tracks offline into a WAV file. Streams are built from the earliest first-item start,
 * then each round pulls up to one chunk from every stream, mixes the chunks the way the decoder
 * thread does, and appends them to the file. Progress is published through the options' written
 * counter and handler; cancellation returns null. The 44-byte header is filled in only after every
 * stream has ended.
 */
package app.audio.mix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.function.Callable2;
import app.mix.MixItemData;
import app.mix.Track;
import app.transform.CallbackDispatcher;
import v4.DensityUtils;
import app.wav.WavWriter;

public final class WaveExportTask implements Callable2 {
    public final int sampleCount;
    public final float volume;
	public final List segments;
	public final String outputPath;
	public final ExportOptions mixer;

	public WaveExportTask(ExportOptions mixer, int sampleCount, List segments, float volume, String outputPath) {
		this.mixer = mixer;
		this.sampleCount = sampleCount;
		this.segments = segments;
		this.volume = volume;
		this.outputPath = outputPath;
	}

    @Override
    public final Object invoke() {
        try {
            float volume = this.volume;
            String outputPath = this.outputPath;
            ExportOptions mixer = this.mixer;

            try {
				// Waits 600 ms before the export begins; an interruption just ends the wait early.
				Thread.sleep(600);
			} catch (InterruptedException ignored) {
			}
			List segments = (List) this.segments;
			Iterator segIter = segments.iterator();
			// minStartTime starts at sampleCount and drops to the earliest first-item start; a
			// track with no items counts as 0.
			int minStartTime = sampleCount;

			while (true) {
				int scaledStart;
				if (!segIter.hasNext()) break;
				ArrayList itemSegments = ((Track) segIter.next()).segments;
				if (!itemSegments.isEmpty()) {
					scaledStart = ((MixItemData) itemSegments.get(0)).getScaledStart();
				} else {
					scaledStart = 0;
				}
				if (scaledStart < minStartTime) {
					minStartTime = scaledStart;
				}
			}

			// leadingSilence is sampleCount minus that earliest start.
			mixer.leadingSilence = sampleCount - minStartTime;
			ArrayList mixedSegments = SegmentStream.mixSegments(segments, minStartTime, volume, mixer.chunkSize, mixer.sampleRate, mixer.channels, mixer.channelMaskCount);

	        Object result = null;
	        // With no audible stream, nothing is written and null is returned.
	        if (!mixedSegments.isEmpty()) {
	            int[] dims = new int[2];
	            dims[0] = mixedSegments.size();
	            dims[1] = mixer.chunkSize;
	            // One chunk row for each stream.
	            mixer.mixBuffers = (byte[][]) Array.newInstance(byte.class, dims);
		        byte[] chunkBuffer = mixer.chunkBuffer;
		        FileOutputStream stream = null;
				try {
					try {
						stream = new FileOutputStream(outputPath);
						// room for the 44-byte WAV header, written once the data length is known
						stream.write(new byte[44]);
						int wroteData;
						int byteCount;
						// byteCount counts the streams that gave data this round and indexes their
						// rows; wroteData is the longest data length among them.
						do {
							Iterator iterator = mixedSegments.iterator();
							byteCount = 0;
							wroteData = 0;
							while (iterator.hasNext()) {
								Object next = iterator.next();
								SegmentStream segmentStream = (SegmentStream) next;
								CallbackDispatcher callbackDispatcher = segmentStream.readBuffer;
								// mode 4: this stream has no more data
								if (callbackDispatcher.mode == 4) {
									continue;
								}
								ByteBuffer target = (ByteBuffer) callbackDispatcher.target;
								((Buffer) target).flip();
								try {
									segmentStream.fillBuffer();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// As in the decoder thread, a short read is zero-padded to a full
								// row and a full chunk leaves the rest of the buffer compacted.
								int remaining = target.remaining();
								if (remaining == 0) {
									continue;
								}
								if (remaining < mixer.chunkSize) {
									target.get(mixer.mixBuffers[byteCount], 0, remaining);
									((Buffer) target).clear();
									int pos = remaining;
									while (pos < mixer.chunkSize) {
										mixer.mixBuffers[byteCount][pos] = (byte) 0;
										pos++;
									}
									if (remaining > wroteData) {
										wroteData = remaining;
									}
								} else {
									int pos = target.position();
									target.get(mixer.mixBuffers[byteCount], 0, mixer.chunkSize);
									((Buffer) target).position(pos + mixer.chunkSize);
									target.compact();
									wroteData = mixer.chunkSize;
								}
                                byteCount++;
                            }
							// Cancelling leaves the loop; the file is closed without a header and
							// null is returned.
							if (mixer.cancelled) {
								break;
							}
							// Every stream has ended: the file is closed and the header is written
							// for the data length. A file of 1920044 bytes gives 1920000 data
							// bytes.
							if (byteCount == 0) {
								stream.flush();
								stream.close();
								result = outputPath;
								File audioFile = new File(outputPath);
								WavWriter.writeHeader(audioFile, audioFile.length() - 44, mixer.sampleRate, mixer.channels, mixer.channelMaskCount);
								return result;
							}
							// A single stream is written as it stands; several are mixed into
							// chunkBuffer first.
							if (byteCount == 1) {
								stream.write(mixer.mixBuffers[0], 0, wroteData);
							} else {
		                        DensityUtils.mixChunks(chunkBuffer, wroteData, mixer.mixBuffers, byteCount);
								stream.write(chunkBuffer, 0, wroteData);
							}
							// written accumulates the data bytes, and message 0 tells the handler
							// that progress changed.
							mixer.written += wroteData;
							mixer.handler.sendEmptyMessage(0);
						} while (true);
                    } catch (Exception e) {
		            	e.printStackTrace();
                    }
					if (stream != null) {
						try {
							stream.close();
		                } catch (IOException e2) {
		                    e2.printStackTrace();
		                }
					}
	                return null;
				} catch (Throwable throwable) {
					if (stream != null) {
						try {
							stream.close();
		                } catch (IOException e2) {
		                    e2.printStackTrace();
		                }
					}
                    throw throwable;
                }
	        }
	        return result;
        } catch (Throwable error) {
        	// Rethrows checked exceptions unwrapped through invoke().
        	throw sneakyThrow(error);
        }
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is thrown unchanged; the return
     * type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable error) throws T {
        throw (T) error;
    }
}
