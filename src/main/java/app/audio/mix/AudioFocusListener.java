/*
 * Reacts to audio focus changes for one mixer. Transient or permanent loss (-2, -1 in
 * AudioManager's constants) sets interrupted so the player thread pauses. A duck (-3) halves the
 * track volume and a gain (1) restores it to 1.0, in both cases only when the track is
 * initialized.
 */
package app.audio.mix;

import android.media.AudioManager;
import android.media.AudioTrack;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	public final AudioMixer mixer;
    public AudioFocusListener(AudioMixer audioMixer) {
    	mixer = audioMixer;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
    	AudioMixer audioMixer = mixer;
    	if (focusChange == -2) {
    		audioMixer.interrupted = true;
		} else if (focusChange == 1) {
			AudioTrack audioTrack = (AudioTrack) audioMixer.trackHolder.audioTrack;
			if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				audioTrack.setVolume(1.0f);
			}
		} else if (focusChange == -1) {
			audioMixer.interrupted = true;
		} else if (focusChange == -3) {
			AudioTrack audioTrack = (AudioTrack) audioMixer.trackHolder.audioTrack;
			if (audioTrack.getState() ==AudioTrack.STATE_INITIALIZED) audioTrack.setVolume(0.5f);
		} else {
			audioMixer.getClass();
		}
	}
}
