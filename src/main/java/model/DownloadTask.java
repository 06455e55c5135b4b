package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A download task as stored; its segments and files are rebuilt from the encoded src and paths
 * strings.
 */
public final class DownloadTask {
    public final String id;
    public String remoteId;
    public final int type;
    public int step;
    public int state;
    public final ArrayList<DownloadSegment> segments = new ArrayList<>();
    public final ArrayList<DownloadFile> files = new ArrayList<>();
    public String title;
    public String bucket;
    public String userType;
    public String extendInfo;
    public String signKey;
    public int limitStep;
    public int priority;
    public int errorCode;
    public final long createTime;
    public final long startTime;
    public String url;
    public String result;

    public DownloadTask(String id, String remoteId, int type, int step, int state, String src, String paths,
                        String title, String bucket, String userType, String extendInfo, String signKey,
                        int limitStep, int priority, int errorCode, long createTime) {
        this.id = id;
        this.remoteId = remoteId;
        this.type = type;
        this.step = step;
        this.state = state;
        this.title = title;
        this.bucket = bucket;
        this.userType = userType;
        this.extendInfo = extendInfo;
        // A null sign key is stored as "", so later reads never see null.
        this.signKey = signKey == null ? "" : signKey;
        this.limitStep = limitStep;
        this.priority = priority;
        this.errorCode = errorCode;
        this.createTime = createTime;
        // The start time always begins equal to the creation time.
        this.startTime = createTime;
        int pos = 0;
        // Each segment in src is a six-digit decimal length followed by that many characters;
        // "000027" then 27 characters is one segment. Fewer than six characters left over are
        // ignored.
        while (src != null && pos + 6 <= src.length()) {
            int length = Integer.parseInt(src.substring(pos, pos + 6));
            segments.add(DownloadSegment.parse(src.substring(pos + 6, pos + 6 + length)));
            pos += 6 + length;
        }
        // Paths is a JSON array of {"u": url, "p": path}; files read before a JSON error are kept,
        // the rest are dropped.
        if (paths != null && !paths.isEmpty()) {
            try {
                JSONArray array = new JSONArray(paths);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    files.add(new DownloadFile(o.optString("u"), o.optString("p")));
                }
            } catch (JSONException ignored) {
            }
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Writes the files back in the same {"u", "p"} array form the constructor reads.
     */
    public String getPaths() {
        JSONArray array = new JSONArray();
        try {
            for (DownloadFile file : files) {
                array.put(new JSONObject().put("u", file.url).put("p", file.path));
            }
        } catch (JSONException ignored) {
        }
        return array.toString();
    }
}
