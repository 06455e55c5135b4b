/*
 * Handles the response to a NetworkLoader request. On success it parses the body into items
 * through the owner's request factory, rebuilds the task's segment list from them and finishes the
 * task with state 3. On failure it clears the id mappings, then either schedules a delayed rerun
 * on the owner's main-thread handler or records the error code and finishes the task with state 5.
 * Both paths find the task through the owner's requestToKey, so a request that was already
 * released or answered is ignored.
 */
package app.media.download;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.DownloadSegment;
import model.DownloadTask;

import api.ResponseItem;

import callback.ResponseCallback;

import org.json.JSONException;

// 请求回调处理：解析服务器返回的 JSON 并生成任务分片
public final class JsonResponseHandler implements ResponseCallback {

    public final NetworkLoader owner;

    public JsonResponseHandler(NetworkLoader owner) {
        this.owner = owner;
    }

    /**
     * 请求成功响应处理
     * 将服务器返回的JSON数据拆分为独立的DownloadSegment并更新任务
     *
     * @param response 服务器返回的完整JSON字符串
     */
    @Override
    public final void onSuccess(int requestId, String response) {

        DownloadTask task = null;
        HashMap<Integer, String> map = owner.requestToKey;

        try {
            // 解析 JSON
            List<ResponseItem> segs = this.owner.requestFactory.parse(response);
            // A null parse result is treated as error -5 and a JSONException as -3. Both go
            // through onError's retry logic.
            if (segs == null) {
                onError(requestId, -5);
                return;
            }
            // 匹配与当前响应对应的业务Key，并清理请求映射
            String key = map.remove(requestId);
            // The id is removed before anything else, so a duplicate response for the same request
            // finds no key and stops here.
            if (key == null) {
                return;
            }
            HashMap<String, Integer> retries = owner.retryCounts;
            // 重置重试计数器
            retries.remove(key);
            HashMap<String, Integer> submits = owner.keyToRequest;
            submits.remove(key);
            HashMap<String, DownloadTask> actives = owner.activeTasks;
            // 获取任务实例
            task = actives.get(key);
            if (task == null) {
                return;
            }

            ArrayList<DownloadSegment> segments = task.segments;
            // 用解析结果重建分片列表
            segments.clear();
            for (ResponseItem data : segs) {
                DownloadSegment segment = new DownloadSegment(0, data.id, data.token, data.path);
                segments.add(segment);
            }
            // 标记任务完成
            owner.finishTask(3, key);
            return;


        } catch (JSONException ignored) {
        }
        // 解析失败
        onError(requestId, -3);
    }

    /**
     * 判断是否应该对指定的 HTTP 状态码进行重试
     *
     * @param code 服务器返回的协议状态码
     * @return 如果配置中包含该状态码则返回 true
     */
    @Override
    public final boolean shouldRetry(int code) {
        // Linear scan over the codes taken from the request factory; an empty array means no code
        // is retried.
        int[] retryCodes = owner.retryCodes;
        for (int retryCode : retryCodes) {
            if (code == retryCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求失败响应处理
     * 执行延迟重试逻辑或将任务标记为失败
     */
    @Override
    public final void onError(int requestId, int state) {

        HashMap<Integer, String> map = owner.requestToKey;
        // 清理当前请求映射
        String key = map.remove(requestId);

        if (key != null) {
            HashMap<String, Integer> submits = owner.keyToRequest;
            submits.remove(key);
            HashMap<String, DownloadTask> actives = owner.activeTasks;
            DownloadTask task = actives.get(key);
            if (task != null) {

                HashMap<String, Integer> counts = owner.retryCounts;

                long delay;
                // State 5 is never retried. Otherwise the count for the key goes up by one and
                // picks the delay. The first failure waits 20 s, failures 2 to 9 wait 10 s, 10 to
                // 19 wait 30 s and 20 to 29 wait 60 s; the 30th ends the task. For example, a
                // third failure gives count 3 and a 10 s wait.
                if (state != 5) {
                    Integer current = counts.get(key);
                    // 首次失败时初始化，有则累加
                    int retryCount = (current != null ? current : 0) + 1;
                    counts.put(key, retryCount);
                    // 按失败次数决定重试间隔，-1 表示不再重试
                    if (retryCount < 2) {
                        delay = 20000L;
                    } else if (retryCount < 10) {
                        delay = 10000L;
                    } else if (retryCount < 20) {
                        delay = 30000L;
                    } else if (retryCount < 30) {
                        delay = 60000L;
                    } else {
                        delay = -1L;
                    }
                } else delay = -1L;
                if (delay != -1L) {
                    // 在延时后重新执行任务
                    Handler mainHandler = owner.mainHandler;
                    // keyToRequest no longer holds this key, which lets startTask submit the task
                    // again when it reruns.
                    mainHandler.postDelayed(new androidx.browser.trusted.c_2(26, owner, task), delay);
                } else {
                    // Giving up clears the count, so a later run starts again in the 20 s tier.
                    counts.remove(key);
                    // 记录错误码
                    task.errorCode = state;
                    // 标记为失败
                    owner.finishTask(5, key);
                }
            }
        }
    }
}
