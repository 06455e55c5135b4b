package app.upload;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import download.FileUtils;

import v4.DensityUtils;

/**
 * Writes a possibly resumed download and reports to the uploader by what: 0 start, 3 progress, 2
 * done with file, 1 failure with code.
 */
public final class DownloadCallback implements Callback {

    public final File targetFile;
    public final HttpUploader listener;
    public final String key;
    public final File tempFile;
    public final long offset;
    public final String url;

    public DownloadCallback(HttpUploader listener, String key, long offset, File file, File file2, String arg6) {
        this.listener = listener;
        this.key = key;
        this.offset = offset;
        this.targetFile = file;
        this.tempFile = file2;
        this.url = arg6;
    }

    @Override
    public void onFailure(Call call, IOException err) {
        HttpUploader uploader = this.listener;
        UploadPayload o = new UploadPayload();
        o.key = this.key;
        // -30 marks a failure before any response arrived.
        DensityUtils.sendMessage(uploader, 1, -30, 0, o);
    }

    @Override
    public void onResponse(Call call, Response response) {
        InputStream inStream = null;
        FileOutputStream outStream = null;
        ResponseBody body = response.body();
        // A resumed body adds to bytes already on disk: offset 1000 plus body 500 gives total
        // 1500, progress starting at 1000. Values are int, so they hold only up to
        // Integer.MAX_VALUE bytes, and an unknown length of -1 gives offset minus one.
        int total = (int) (body.contentLength() + this.offset);
        int progress = (int) this.offset;
        int code = response.code();
        File targetFile;
        try {
            // 206 appends to the partial file; 200 means the range was ignored, so the file is
            // rewritten from zero.
            if (code != 206) {
                if (code == 200) {
                    total = (int) body.contentLength();
                    targetFile = this.targetFile;
                    progress = 0;
                    outStream = new FileOutputStream(targetFile);
                } else if (code == 416) {
                    // Copy to tempFile first; only if that fails is the file renamed in place.
                    if (FileUtils.copyFile(this.targetFile.getAbsolutePath(), this.tempFile.getAbsolutePath(), true, false)) {
                        targetFile = this.tempFile;
                    } else {
                        String old = this.targetFile.getAbsolutePath();
                        String url = this.url;
                        String suffix = "";
                        if (url != null) {
                            int dotIndex = url.lastIndexOf(".");
                            if (dotIndex != -1) {
                                int qIndex = url.lastIndexOf("?");
                                if (qIndex == -1) {
                                    suffix = url.substring(dotIndex);
                                } else {
                                    suffix = url.substring(dotIndex, qIndex);
                                }
                            }
                        }
                        // The suffix is the URL's last extension before any query: "a.mp4?t=1"
                        // gives ".mp4". replaceAll reads ".tmp" as a regex, so its dot matches any
                        // character.
                        String dst = old.replaceAll(".tmp", suffix);
                        File tempFile = new File(dst);
                        // If the rename fails, the unrenamed file is still reported as the result.
                        targetFile = this.targetFile.renameTo(tempFile) ? tempFile : this.targetFile;
                    }
                    HttpUploader uploader = this.listener;
                    String key = this.key;
                    UploadPayload o = new UploadPayload();
                    o.key = key;
                    o.file = targetFile;
                    DensityUtils.sendObjectMessage(uploader, 2, o);
                    return;
                } else {
                    HttpUploader uploader = this.listener;
                    String key = this.key;
                    UploadPayload o = new UploadPayload();
                    o.key = key;
                    // Any other status is passed on unchanged as the failure code.
                    DensityUtils.sendMessage(uploader, 1, code, 0, o);
                    return;
                }
            } else {
                targetFile = this.targetFile;
                outStream = new FileOutputStream(targetFile, true);
            }
            HttpUploader uploader = this.listener;
            String key = this.key;
            DensityUtils.sendMessage(uploader, 0, total, progress, key);
            inStream = body.byteStream();
            long lastTime = 0;
            // 8 MiB buffer allocated per response.
            byte[] buffer = new byte[8388608];
            do {
                int length = inStream.read(buffer);
                if (length == -1) {
                    break;
                }
                outStream.write(buffer, 0, length);
                progress += length;
                long currentTime = SystemClock.elapsedRealtime();
                // progress is reported at most every 300 ms
                if (currentTime - lastTime > 300) {
                    DensityUtils.sendMessage(uploader, 3, total, progress, key);
                    lastTime = currentTime;
                }
                // A cancelled call returns with no final message; finally still closes both
                // streams.
                if (call.isCanceled()) {
                    return;
                }
            } while (true);
            // Closed before copying so every written byte is on disk.
            outStream.close();
            outStream = null;
            if (FileUtils.copyFile(this.targetFile.getAbsolutePath(), this.tempFile.getAbsolutePath(), true, false)) {
                targetFile = this.tempFile;
            } else {
                String old = this.targetFile.getAbsolutePath();
                String url = this.url;
                String suffix = "";
                if (url != null) {
                    int dotIndex = url.lastIndexOf(".");
                    if (dotIndex != -1) {
                        int qIndex = url.lastIndexOf("?");
                        if (qIndex == -1) {
                            suffix = url.substring(dotIndex);
                        } else {
                            suffix = url.substring(dotIndex, qIndex);
                        }
                    }
                }
                String dst = old.replaceAll(".tmp", suffix);
                File tempFile = new File(dst);
                targetFile = this.targetFile.renameTo(tempFile) ? tempFile : this.targetFile;
            }
            UploadPayload o = new UploadPayload();
            o.key = key;
            o.file = targetFile;
            DensityUtils.sendObjectMessage(uploader, 2, o);
        } catch (Exception e) {
            // Errors caused by cancelling are not reported; -31 marks a read or write failure.
            if (!call.isCanceled()) {
                UploadPayload o = new UploadPayload();
                o.key = this.key;
                DensityUtils.sendMessage(this.listener, 1, -31, 0, o);
            }
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException err) {
                err.printStackTrace();
            }
        }
    }
}
