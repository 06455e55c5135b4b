/*
 * Maps a download segment's id string to the numeric stem type that StemLabelCache uses: vocals 1,
 * no_vocals 2, drums 3, bass 4, guitar 5, piano 6, other 7.
 */
package app.stem.model;

import model.DownloadSegment;

public abstract class StemMediaItem extends MediaItem {
    public static int getType(DownloadSegment downloadSegment) {
        String str = downloadSegment.id;
        if ("vocals".equals(str)) {
            return 1;
        }
        if ("no_vocals".equals(str)) {
            return 2;
        }
        if ("drums".equals(str)) {
            return 3;
        }
        if ("bass".equals(str)) {
            return 4;
        }
        if ("guitar".equals(str)) {
            return 5;
        }
        if ("piano".equals(str)) {
            return 6;
        }
        if ("other".equals(str)) {
            return 7;
        }
        // Unrecognized or null ids give 8, the value MediaItem's path and no-argument constructors
        // set.
        return 8;
    }
}
