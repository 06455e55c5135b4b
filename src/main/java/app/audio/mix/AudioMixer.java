/*
 * Holds the shared state of a 48 kHz stereo 16-bit PCM playback pipeline. A decoder thread mixes
 * the track streams into the ring buffer and a player thread drains it into a streaming
 * AudioTrack; the two pace each other through three BlockingGates. setSources queues new input and
 * a seek, play starts the worker threads once and resumes the track, and seekTo either hands the
 * seek straight to the decoder or routes it through the player. Listener events are posted to the
 * main-thread handler as MixEventTasks.
 */
package app.audio.mix;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.error.ErrorHandler;
import app.input.PendingInput;
import app.music.task.AppStateHolder;
import app.player.AudioTrackHolder;
import app.task.DbQueryTask;
import download.ImageUploader;

public final class AudioMixer {
    public final int sampleRate, channels, channelMaskCount, chunkSize, lowWaterMark, highWaterMark;
	public final AtomicBoolean running;
    public final AtomicBoolean finished;
	public final AudioTrackHolder trackHolder;
    /**
     * decodeGate parks the player while it is paused, fillGate parks the player on an empty ring,
     * and playGate parks the decoder when the ring is full or every stream has ended.
     */
    public final BlockingGate decodeGate = new BlockingGate();
    public final BlockingGate fillGate = new BlockingGate();
    public final BlockingGate playGate;
	public final Handler handler;
	public final byte[] byteBuffer;
	public final byte[] chunkBuffer;
    public final ArrayList decoderListeners;
    public final ArrayList progressListeners;
    public final RingBuffer ringBuffer;
    public AudioFocusListener focusListener;
    public AudioFocusRequest focusRequest;
    public AudioManager audioManager;
    public MixWorkerThread decoderThread;
    public MixWorkerThread playerThread;
    public List segments;
    public PendingInput pendingInput;
    public byte[][] mixBuffers;
    public boolean looping, interrupted;
    /**
     * headPosition is the last AudioTrack head reading in frames, baseHeadPosition its value at
     * the last seek, and playedFrames the frame count of the seek target; the position is derived
     * from these three.
     */
    public long lastPosition, headPosition, baseHeadPosition, playedFrames;
    public long startOffset;
    /**
     * -1 means none. pendingSeek waits for the player thread to take it over, and seekTarget waits
     * for the decoder thread to apply it.
     */
    public long seekTarget = -1L, pendingSeek = -1L;

    public AudioMixer() {
    	float bufferDuration;
		bufferDuration = 0.04F;
		sampleRate = 48000;
		channels = 2;
        channelMaskCount = 2;
        // 48 kHz, stereo, 16-bit PCM: 192000 bytes per second
        chunkSize = (int) (192000 * bufferDuration);
        // 2304000 bytes hold 12 seconds at 192000 bytes per second.
        ringBuffer = new RingBuffer(2304000);
        byteBuffer = new byte[chunkSize];
        chunkBuffer = new byte[chunkSize];
        // The decoder wakes the player once a full chunk is buffered, and the player wakes the
        // decoder when the ring drops below one chunk.
        lowWaterMark = chunkSize;
        // 576000 bytes is 3 seconds; at or above it the decoder parks on playGate.
        highWaterMark = 576000;
        playGate = new BlockingGate();
        handler = new Handler(Looper.getMainLooper());

        running = new AtomicBoolean(true);
        finished = new AtomicBoolean(false);
        decoderListeners = new ArrayList();
        progressListeners = new ArrayList();

		AudioFormat format;
        int bufferSize;
		AudioTrackHolder audioTrackHolder = new AudioTrackHolder();
        format = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
				.setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).setSampleRate(sampleRate).build();
        bufferSize = chunkSize;
		AudioTrack.Builder builder = new AudioTrack.Builder().setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
				.setAudioFormat(format).setTransferMode(AudioTrack.MODE_STREAM).setBufferSizeInBytes(bufferSize);
		builder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
        audioTrackHolder.audioTrack = builder.build();
        trackHolder = audioTrackHolder;
    }

    /**
     * Example: after a seek to 2000 ms playedFrames is 96000, and 48000 more head frames give
     * 144000 * 1000 / 48000 = 3000 ms.
     */
    public final long getPlaybackPositionMs() {
		return (playedFrames + headPosition - baseHeadPosition) * 1000 / sampleRate;
	}

    public final void play() {
        // startOffset is set by setSources; while it is zero, play does nothing.
        if ((segments == null && pendingInput == null) || startOffset == 0L) return;
		interrupted = false;
		// Both worker threads are created only once, on the first play that gets this far, and
		// they loop until running is cleared.
		if (decoderThread == null) {
            MixWorkerThread decoderThread2 = new MixWorkerThread(this, "MixDecoderThread", 0);
            decoderThread = decoderThread2;
            decoderThread2.start();
			MixWorkerThread playerThread2 = new MixWorkerThread(this, "MixPlayerThread", 1);
			playerThread = playerThread2;
            playerThread2.start();
        }
        AudioTrackHolder trackHolder = this.trackHolder;
        AudioTrack audioTrack = (AudioTrack) trackHolder.audioTrack;
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
        	trackHolder.paused = false;
            try {
            	audioTrack.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Releases the player thread if it is parked on decodeGate after an interruption.
        decodeGate.signal();
        handler.post(new MixEventTask(this, 0));
		if (audioManager == null)
		{audioManager = (AudioManager) AppStateHolder.state.getContext().getSystemService(Context.AUDIO_SERVICE);}
		AudioManager audioManager2 = audioManager;
		// Any earlier focus request is abandoned before a new listener is made for this mixer.
		if (audioManager2 != null) {
			if (focusRequest != null) {
				audioManager2.abandonAudioFocusRequest(focusRequest);
				focusRequest = null;
			}
		}
		focusListener = new AudioFocusListener(this);
		ImageUploader.instance.execute(new DbQueryTask(this, 13), new ErrorHandler(5));
    }

    /**
     * seekTime is in milliseconds. continuePlaying is kept in looping, which makes the decoder
     * call play() once the seek is applied. The position fields are set right away, so the target
     * is reported at once: 2500 ms gives 120000 frames.
     */
    public final void seekTo(long seekTime, boolean continuePlaying) {
        looping = continuePlaying;
        baseHeadPosition = headPosition;
        playedFrames = (long) (seekTime / 1000.0F * sampleRate);
		// signaled is true while the player is parked on decodeGate, so the decoder can take the
		// seek directly once it is woken from playGate.
		if (decodeGate.signaled) {
            seekTarget = seekTime;
            pendingSeek = -1;
            finished.set(false);
            playGate.signal();
            handler.post(new MixEventTask(this, 1));
        } else {
            pendingSeek = seekTime;
            interrupted = true;
            finished.set(false);
            fillGate.signal();
		}
    }

    /**
     * The decoder thread builds the streams from this input on its next pass.
     */
    public final void setSources(List sources, int seekTime, float volume) {
		pendingInput = new PendingInput(volume, sources);

        long position = getPlaybackPositionMs();
		boolean continuePlaying;
		AudioTrackHolder trackHolder = this.trackHolder;
		// Playback resumes after the seek only if the track could be paused and no interruption is
		// already pending.
		if (trackHolder.canPause() && !interrupted) {continuePlaying = true;} else {continuePlaying = false;}
        interrupted = true;
        startOffset = seekTime;
		// Seeks to the earlier of the current position and seekTime: at 5000 ms with seekTime 3000
		// it goes to 3000, and at 1000 ms it stays at 1000.
		if (position < seekTime) {
			seekTo(position, continuePlaying);
		} else {
			seekTo(seekTime, continuePlaying);
		}
    }
}
