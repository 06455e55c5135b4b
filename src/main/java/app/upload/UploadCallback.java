package app.upload;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import v4.DensityUtils;

public final class UploadCallback implements Callback {

    public final HttpUploader uploader;
    public final String key;

    public UploadCallback(HttpUploader uploader, String key) {
        this.uploader = uploader;
        this.key = key;
    }

    @Override
    public void onFailure(Call call, IOException err) {
        HttpUploader uploader = this.uploader;
        // -330 marks a failure before any response arrived.
        DensityUtils.sendMessage(uploader, 1, -330, 0, this.key);
    }

    @Override
    public void onResponse(Call call, Response response) {
        int code = response.code();
        String key = this.key;
        HttpUploader uploader = this.uploader;
        // Only 200 and 201 count as success.
        if (code != 200 && code != 201) {
            // Statuses are offset by 3000, so 404 becomes 3404.
            DensityUtils.sendMessage(uploader, 1, code + 3000, 0, key);
        } else {
            UploadResponse result = new UploadResponse();
            result.key = key;
            // The response is handed on for HttpUploader to read its metadata.
            result.response = response;
            DensityUtils.sendObjectMessage(uploader, 2, result);
        }
    }
}
