package s5;

import org.json.JSONException;
import org.json.JSONObject;

import f.MediaInfo;

public final class MediaInfoParser {
    private MediaInfoParser() {
    }

    /**
     * Malformed JSON gives null instead of an exception.
     */
    public static MediaInfo parse(String json) {
        try {
            return new MediaInfo(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
