package net;

import android.text.TextUtils;

import java.io.File;

import remote.UrlResult;

import s3.RestUrlTask;

public final class UrlChecker {

    /**
     * The base URL can be overridden with the system property "musiclab.api".
     */
    public static String apiBase() {
        return System.getProperty("musiclab.api", "https://api.example");
    }

    public final RestUrlTask getRestApiUrl(String taskDir, String taskId, String bucket, String key, String value, boolean upload) {
        // An empty key yields a task carrying an IllegalArgumentException and no URL.
        if (TextUtils.isEmpty(key)) {
            return new RestUrlTask(null, new IllegalArgumentException("key"));
        }
        // Uploads always go to the upload endpoint, with the file name of value as the second part
        // of the result.
        if (upload) {
            return new RestUrlTask(new UrlResult(apiBase() + "/v1.0/music_lab/storage/upload/" + key, new File(value).getName()), null);
        }
        // A value that already starts with "http" is used as the URL unchanged.
        if (!TextUtils.isEmpty(value) && value.startsWith("http")) {
            return new RestUrlTask(new UrlResult(value, ""), null);
        }
        // Otherwise the key is appended to the storage endpoint.
        return new RestUrlTask(new UrlResult(apiBase() + "/v1.0/music_lab/storage/" + key, ""), null);
    }
}
