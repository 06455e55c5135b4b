/*
 * Runs one mixer event on the thread it is posted to, which is the main looper in the shown calls,
 * so listener callbacks run there; the event type picks the callback.
 */
package app.audio.mix;

import java.util.ArrayList;
import java.util.Iterator;

public final class MixEventTask implements Runnable {
    public final int eventType;
	public final AudioMixer mixer;

    public MixEventTask(AudioMixer mixer, int eventType) {
    	this.eventType = eventType;
    	this.mixer = mixer;
    }

    @Override
    public final void run() {
        int eventType = this.eventType;
        AudioMixer audioMixer = mixer;
        switch (eventType) {
            // Type 0, posted by play, sends onReady to every decoder listener.
            case 0: {
                ArrayList decoderListeners = audioMixer.decoderListeners;
                Iterator listener = decoderListeners.iterator();
                while (listener.hasNext()) {
                	((MixListener) listener.next()).onReady();
				}
            	return;
			}
            // Type 2 marks the end of all streams: onComplete is sent, then a seek to the start
            // leaves playback stopped.
            case 2: {
				ArrayList decoderListeners = audioMixer.decoderListeners;
				Iterator listener = decoderListeners.iterator();
				while (listener.hasNext()) {
					((MixListener) listener.next()).onComplete();
				}
				audioMixer.seekTo(0L, false);
            	return;
			}
            // Any other type, 3 in the shown calls, is posted when the player thread pauses on an
            // interruption, and sends onRelease.
            default: {
				ArrayList decoderListeners = audioMixer.decoderListeners;
				Iterator listener = decoderListeners.iterator();
				while (listener.hasNext()) {
					((MixListener) listener.next()).onRelease();
				}
            	return;
			}
            // Type 1 is progress. Listeners hear only when the millisecond position has changed
            // since the last report, and the second value is never below startOffset.
            case 1: {
            	long position = audioMixer.getPlaybackPositionMs();
				if (audioMixer.lastPosition != position) {
					audioMixer.lastPosition = position;
					ArrayList progressListeners = audioMixer.progressListeners;
					Iterator listener = progressListeners.iterator();
					while (listener.hasNext()) {
						((ProgressListener) listener.next()).onProgress(position, Math.max(audioMixer.startOffset, position));
					}
				}
            	return;
			}
        }
	}
}
