/*
 * Loader whose requests are answered by JsonResponseHandler. The handler uses the retry counts,
 * the retry codes from the request factory and the main-thread handler held here to decide on and
 * schedule delayed reruns.
 */
package app.media.download;

import android.os.Handler;
import android.os.Looper;

import app.task.AdFormat;

import java.util.HashMap;

import api.LoaderConfig;

import model.DownloadTask;

/**
 * 网络请求加载，失败时按次数延迟重试
 *
 */
public final class NetworkLoader extends AbstractLoader {

    // 各任务的失败重试次数
    public final HashMap<String, Integer> retryCounts;

    // 处理UI线程回调
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final AdFormat config2;

    // 可重试的状态码
    public final int[] retryCodes;

    public NetworkLoader(LoaderConfig config1) {
        super(config1);
        // retryCounts is keyed by task id and sized from the concurrency limit.
        this.retryCounts = new HashMap<>(config1.maxConcurrent);
        config2 = config1.retryPolicy;
        retryCodes = requestFactory.getRetryCodes();
    }

    /** 开始任务 */
    @Override
    public final void startTask(DownloadTask download) {
        // The keyToRequest check prevents a second request for a task that already has one in
        // flight.
        if (!keyToRequest.containsKey(download.id)) {
            submitRequest(download, new JsonResponseHandler(this));
        }
    }
}
