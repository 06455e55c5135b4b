package playback;

import app.soundfx.session.SoundFxProcessor;

/**
 * Playback settings, with tempo and all volumes starting at 1.
 */
public final class AudioSettings {
    public float tempo = 1f, pitch, volume = 1f, leftVolume = 1f, rightVolume = 1f;
    public boolean noiseSuppression;
    public SoundFxProcessor soundFx;
    public final ProcessingParams params = new ProcessingParams();
}
