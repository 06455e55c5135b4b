/*
 * Loader that submits each task's request with a CallbackDispatcher as its callback, skipping
 * tasks that already have a request in flight.
 */
package app.media.download;

import api.LoaderConfig;

import app.transform.CallbackDispatcher;

import model.DownloadTask;

/**
 * 文件加载
 *
 */
public final class LocalFileLoader extends AbstractLoader {

    public LocalFileLoader(LoaderConfig config) {
        super(config);
    }

    /** 开始任务 */
    @Override
    public final void startTask(DownloadTask download) {
        if (!keyToRequest.containsKey(download.id)) {
            submitRequest(download, new CallbackDispatcher(this, 0));
        }
    }
}
