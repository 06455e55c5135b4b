package app.upload;

import java.io.IOException;

import k6.l_2;
import k6.m_2;
import k6.u0;

import v4.DensityUtils;

public final class UploadCallback implements m_2 {

    public final HttpUploader uploader;
    public final String key;

    public UploadCallback(HttpUploader uploader, String key) {
        this.uploader = uploader;
        this.key = key;
    }

    @Override
    public void onFailure(l_2 call, IOException err) {
        HttpUploader uploader = this.uploader;
        DensityUtils.sendMessage(uploader, 1, -330, 0, this.key);
    }

    @Override
    public void onResponse(l_2 call, u0 response) {
        int code = response.d;
        String key = this.key;
        HttpUploader uploader = this.uploader;
        if (code != 200 && code != 201) {
            DensityUtils.sendMessage(uploader, 1, code + 3000, 0, key);
        } else {
            UploadResponse result = new UploadResponse();
            result.key = key;
            result.response = response;
            DensityUtils.sendObjectMessage(uploader, 2, result);
        }
    }
}
