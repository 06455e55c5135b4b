package app.upload;

import k6.u0;

public final class UploadResponse {

    public String key;
    public u0 response;
}
