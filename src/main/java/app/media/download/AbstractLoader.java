/*
 * Turns queued download tasks into one network request each and keeps the number running at once
 * within config.maxConcurrent. dispatch moves waiting tasks into activeTasks and hands them to the
 * subclass's startTask, which calls submitRequest. submitRequest records the returned request id
 * in both requestToKey and keyToRequest, so release can later find and cancel the underlying call.
 * finishTask removes a task from activeTasks, sets its final state, notifies the listener and
 * dispatches again, so the freed slot is refilled. Response callbacks read and clear the same id
 * maps and activeTasks.
 */
package app.media.download;

import java.util.HashMap;
import java.util.TreeMap;

import request.RequestBatch;

import model.DownloadTask;

import api.LoaderConfig;
import api.RequestFactory;

import callback.ResponseCallback;
import callback.ResponseCallbackWrapper;

import okhttp3.Call;

import download.ListenerHolder;
import download.RequestRegistry;

/** 请求加载基类 */
public abstract class AbstractLoader extends TaskQueue {

    // 加载配置
    public final LoaderConfig config;
    // 请求参数生成
    public final RequestFactory requestFactory;
    // 请求发送与签名
    public final RequestBatch batch;
    // 路由映射，请求id -> key
    public final HashMap<Integer, String> requestToKey;
    // 任务 key -> 请求id
    public final HashMap<String, Integer> keyToRequest;
    // 活动中任务缓存
    public final HashMap<String, DownloadTask> activeTasks = new HashMap<>();

    public AbstractLoader(LoaderConfig config) {
        this.config = config;
        requestFactory = config.requestFactory;
        // The request batch is built from the config's app key and secret.
        batch = new RequestBatch(config.appKey, config.appSecret, 2);

        requestToKey = new HashMap<>();
        keyToRequest = new HashMap<>();
    }

    /**
     * 终止任务：取消对应的网络请求
     */
    @Override
    public final void release(DownloadTask task) {
        // The key is removed from keyToRequest first, so a later startTask for this task will
        // submit again. The reverse entry is dropped too, so a late response for the old id finds
        // no key.
        HashMap<String, Integer> requests = keyToRequest;
        // 停止对应的网络请求
        Integer id = requests.remove(task.id);
        if (id != null) {
            requestToKey.remove(id);
            int requestId = id;
            // 停止底层网络执行
            RequestRegistry registry = ListenerHolder.instance;
            // The cancel only happens while the shared registry still holds a call for this id.
            // The call and callback entries are then removed, so neither stays behind after the
            // cancel.
            Call call = registry.calls.get(requestId);
            if (call != null) {
                call.cancel();
                registry.calls.remove(requestId);
                registry.callbacks.remove(requestId);
            }
        }
    }

    @Override
    public final void dispatch() {
        HashMap<String, DownloadTask> active = activeTasks;
        // Each task moves from state 0 to 1 before startTask runs, so a later pass skips it. The
        // loop stops as soon as the active count reaches the limit. For example, with
        // maxConcurrent 2 and one task already active, only the first waiting task is started.
        if (active.size() < config.maxConcurrent) {
            // 并发数未达上限时启动等待中的任务
            for (int i = 0; i < tasks.size(); i++) {

                DownloadTask task = tasks.get(i);
                if (task.state == 0) {
                    active.put(task.id, task);
                    task.state = 1;
                    notifyListener(task);
                    startTask(task);
                    if (active.size() >= config.maxConcurrent) {
                        break;
                    }
                }
            }
        }
    }

    /** 提交任务请求 */
    public abstract void startTask(DownloadTask download);

    /**
     * 结束任务并设置最终状态
     */
    public final void finishTask(int state, String taskId) {

        HashMap<String, DownloadTask> active = activeTasks;
        DownloadTask task = active.get(taskId);
        // An unknown or already finished id is ignored, so a repeated finish neither notifies
        // twice nor dispatches again.
        if (task == null) {
            return;
        }
        active.remove(taskId);

        task.state = state;
        // 通知监听
        notifyListener(task);
        // 触发后续排队任务的执行
        dispatch();
    }

    /** 发送 */
    public final void submitRequest(DownloadTask download, ResponseCallback callback) {
        // Mode 1 sends through the batch directly. Any other value prepares and signs the
        // parameters here, then posts through the shared registry with a wrapper that holds the
        // batch's sign key. Both paths end by recording the id mapping in both directions.
        int type = config.requestMode;
        RequestFactory factory = requestFactory;
        int requestId;

        // 模式 1：直接通过请求组发送
        if (1 == type) {

            String url = factory.getUrl(download);
            TreeMap<String, String> post = factory.getParams(download);

            String tag = factory.getTag(download);

            requestId = batch.send(url, post, tag, callback);
        } else {
            String url = factory.getUrl(download);
            TreeMap<String, String> post = factory.getParams(download);
            String tag = factory.getTag(download);
            // 预处理参数
            RequestBatch.prepare(post);
            // 签名参数
            batch.sign(tag, post);
            // 包装回调
            ResponseCallbackWrapper wrapper = new ResponseCallbackWrapper(callback, batch.signKey);
            RequestRegistry registry = ListenerHolder.instance;
            requestId = registry.post(url, post, null, wrapper);
        }
        // 记录请求id，方便取消请求
        requestToKey.put(requestId, download.id);
        keyToRequest.put(download.id, requestId);
    }
}
