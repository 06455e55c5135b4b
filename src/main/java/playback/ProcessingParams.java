package playback;

public final class ProcessingParams {
    /**
     * Fade lengths are in seconds; both start at zero.
     */
    public float fadeInSeconds, fadeOutSeconds;
    public float gainOffset = 0f, gainSlope = 1f, gainBase = 0f, gainScale = 1f;
}
