package app.upload;

import java.io.File;

/**
 * Sent by DownloadCallback; file is set only on success messages.
 */
public final class UploadPayload {

    public String key;

    public File file;
}
