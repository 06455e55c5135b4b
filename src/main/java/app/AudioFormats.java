package app;

import java.util.Locale;

// Audio the mixer reads as it is; other files are converted first.
public final class AudioFormats {
    private AudioFormats() {
    }

    public static boolean isSupported(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".wav");
    }
}
