package api;

public final class ResponseItem {
    public final String id;
    public final String path;
    public final String token;
    public final String data;

    public ResponseItem(String id, String path, String token) {
        this.id = id;
        this.path = path;
        this.token = token;
        // data always equals path; the two-argument form sets both and uses an empty token.
        this.data = path;
    }

    public ResponseItem(String id, String data) {
        this(id, data, "");
    }
}
