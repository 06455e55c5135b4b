package app.upload;

import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import v4.DensityUtils;

public final class FileRequestBody extends RequestBody {

    public final File file;
    public final String key;
    public final MediaType mediaType;
    public final int total;
    public final int offset;
    public final HttpUploader listener;

    public FileRequestBody(HttpUploader uploader, File file, String key, String s2, int total) {
        this.listener = uploader;
        this.file = file;
        // Offset is always 0, so writeTo never skips and progress starts at zero.
        this.offset = 0;
        this.key = key;
        this.total = total;
        this.mediaType = MediaType.get("application/octet-stream");
    }

    @Override
    public final MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        File file = this.file;
        int total = this.total;
        String key = this.key;
        HttpUploader listener = this.listener;
        FileInputStream stream = new FileInputStream(file);
        int count = this.offset;
        try {
            if (count > 0) {
                stream.skip(count);
            }
            UploadResponse start = new UploadResponse();
            start.key = key;
            // The start message carries an UploadResponse, which the mode-1 uploader checks for;
            // progress messages carry the bare key.
            DensityUtils.sendMessage(listener, 0, total, count, start);
            long lastTime = 0;
            // 8 MiB buffer allocated per write.
            byte[] buffer = new byte[8388608];
            do {
                int chunkLength = stream.read(buffer);
                if (chunkLength == -1) {
                    break;
                }
                sink.write(buffer, 0, chunkLength);
                count += chunkLength;
                long time = SystemClock.elapsedRealtime();
                // progress is reported at most every 300 ms
                if (time - lastTime > 300) {
                    lastTime = time;
                    DensityUtils.sendMessage(listener, 3, total, count, key);
                }
            } while (true);
            stream.close();
        }
        catch (Throwable th) {
            try {
                stream.close();
            }
            catch (Throwable err1) {
                th.addSuppressed(err1);
            }
            throw th;
        }
    }
}
