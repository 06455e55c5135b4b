package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One segment of a download task, kept as a JSON object with the short keys "s", "i", "t" and "p".
 */
public final class DownloadSegment {
    public int state;
    public final String id;
    public String token;
    public String localPath;

    public DownloadSegment(int state, String id, String token, String localPath) {
        this.state = state;
        this.id = id;
        this.token = token;
        this.localPath = localPath;
    }

    /**
     * The token starts as an empty string, not null.
     */
    public DownloadSegment(int state, String id, String localPath) {
        this(state, id, "", localPath);
    }

    /**
     * Missing keys read as 0 or the empty string, so a parsed segment never holds null fields.
     */
    public static DownloadSegment parse(String text) {
        try {
            JSONObject o = new JSONObject(text);
            return new DownloadSegment(o.optInt("s"), o.optString("i"), o.optString("t"), o.optString("p"));
        } catch (JSONException e) {
            // Text that is not JSON is kept whole as the local path, with state 0 and an empty id.
            return new DownloadSegment(0, "", text);
        }
    }

    @Override
    public String toString() {
        try {
            // Null token and path are written as "", so parsing this text back yields "" rather
            // than null.
            return new JSONObject().put("s", state).put("i", id).put("t", token == null ? "" : token)
                    .put("p", localPath == null ? "" : localPath).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
