package secure;

import http2stream.AudioUtils;

public final class SecretKeys {
    private SecretKeys() {
    }

    // seed of the key that the verify server's paid data is encrypted with (the app's api key seed)
    public static String paidKey() {
        return "music_lab";
    }
}
