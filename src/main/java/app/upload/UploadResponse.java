package app.upload;

import okhttp3.Response;

/**
 * response is set only on success; start messages carry the key alone.
 */
public final class UploadResponse {

    public String key;
    public Response response;
}
