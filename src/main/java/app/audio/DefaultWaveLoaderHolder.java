package app.audio;

public final class DefaultWaveLoaderHolder {
    /**
     * One shared loader, created when this class is first used.
     */
    public static final WaveLoader defaultLoader = new WaveLoader();
}
