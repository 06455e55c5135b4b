package f;

import org.json.JSONObject;

public final class MediaInfo {
    /**
     * The given object is stored as it is.
     */
    public final JSONObject properties;

    public MediaInfo(JSONObject properties) {
        this.properties = properties;
    }
}
