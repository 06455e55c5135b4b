package paths;

import java.io.File;

public final class AudioPathResolver {

    /**
     * Returns the path when it already ends with ext, else the same name with ext if that file
     * exists, else null.
     */
    public static String resolve(String path, String ext) {
        if (path == null) {
            return null;
        }
        // Only the path is lowercased, so ext must be given in lowercase with its dot.
        if (path.toLowerCase().endsWith(ext)) {
            return path;
        }
        int dot = path.lastIndexOf('.');
        // Only a dot after the last slash counts as an extension: "/m/song.wav" becomes
        // "/m/song.mp3", while "/a.b/song" becomes "/a.b/song.mp3".
        String candidate = (dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ext;
        return new File(candidate).exists() ? candidate : null;
    }
}
