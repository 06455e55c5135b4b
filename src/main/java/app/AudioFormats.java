package app;

import app.decoder.FileDecoder;

import java.io.IOException;
import java.util.Locale;

// Audio the mixer reads as it is (a WAV of 16-bit PCM at 48 kHz, as its header says); other files are converted first.
public final class AudioFormats {
    private AudioFormats() {
    }

    public static boolean isSupported(String path) {
        // Only .wav names are opened, and the extension check ignores case.
        if (path == null || !path.toLowerCase(Locale.ROOT).endsWith(".wav")) {
            return false;
        }
        // The decoder is closed on every path, including failures.
        try (FileDecoder wav = new FileDecoder(path, 48000, 2, 2)) {
            // Format 1 is plain PCM; a file that fails to open counts as unsupported.
            return wav.fileFormat == 1 && wav.fileRate == 48000 && wav.fileBits == 16;
        } catch (IOException e) {
            return false;
        }
    }
}
