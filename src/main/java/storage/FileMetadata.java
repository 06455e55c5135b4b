package storage;

import okhttp3.Response;

import org.json.JSONObject;

public final class FileMetadata {
    public final long size;
    public final String name;
    public final String path;
    public final String md5;
    public final String contentType;

    public FileMetadata(long size, String name, String path, String md5, String contentType) {
        this.size = size;
        this.name = name;
        this.path = path;
        this.md5 = md5;
        this.contentType = contentType;
    }

    /**
     * This reads and consumes the body. Missing fields default to 0 or "", and path defaults to
     * key.
     */
    public static FileMetadata fromResponse(Response response, String key) {
        try {
            JSONObject json = new JSONObject(response.body().string());
            return new FileMetadata(json.optLong("size"), json.optString("name"), json.optString("path", key), json.optString("md5"), json.optString("content_type"));
        } catch (Exception e) {
            // Any failure (null or unreadable body, bad JSON) gives size 0, empty strings and key
            // as the path.
            return new FileMetadata(0L, "", key, "", "");
        }
    }
}
