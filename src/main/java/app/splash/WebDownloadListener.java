/*
 * Passes WebView downloads to another app instead of downloading in-app.
 */
package app.splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.WebActivity;

public final class WebDownloadListener implements DownloadListener {

    public final WebActivity activity;

    public WebDownloadListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        WebActivity activity = this.activity;

        // 调用外部浏览器下载
        Uri uri = Uri.parse(url);
        // Only the URL is used; the user agent, MIME type and size are ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // With no app able to handle the link, the exception is swallowed and the download is
            // dropped without any message.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有可处理该链接的应用
        }
    }
}
