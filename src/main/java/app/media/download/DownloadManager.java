/*
 * Schedules downloads at segment level. Up to maxActive segments, counted across all tasks, may
 * sit in pendingRequests at once, keyed by task id and segment id. dispatch walks the task list in
 * order and moves each waiting segment to state 1, puts its task in activeTasks and passes it to
 * enqueueSegment, which builds a target path and submits it to the DownloadRegistry. The
 * TaskRecordStore methods are the inbound events: a segment is marked done (3), stopped (2) or
 * failed (5), a token is stored, or the segment is resubmitted. Once a task has no pending
 * segments it leaves activeTasks, the listener is notified and dispatch refills the free slots.
 */
package app.media.download;

import common.CollectionUtils;

import android.text.TextUtils;

import androidx.media3.exoplayer.source.i_2;

import app.music.task.AppStateHolder;
import app.task.AdFormat;
import app.task.TaskManager;
import app.task.TaskRecordStore;
import app.upload.CachedFile;

import download.FileUtils;

import model.DownloadSegment;
import model.DownloadTask;

import registry.DownloadRegistry;

import v4.DensityUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 缓存管理器
 * 负责资源下载任务的调度与状态流转
 */
public final class DownloadManager extends TaskQueue implements TaskRecordStore {

    // 缓存资源仓库
    public final DownloadRegistry registry;
    // 配置器，用于路径生成策略的切换
    public final AdFormat adFormat;
    // 最大并发片段数
    public final int maxActive;
    // 活动中任务缓存
    public final HashMap<String, DownloadTask> activeTasks = new HashMap<>();
    // 进行中的片段
    public final HashMap<String, DownloadSegment> pendingRequests = new HashMap<>();

    /**
     * The contains check keeps this instance from appearing twice in the registry's listener list.
     */
    public DownloadManager(DownloadRegistry registry, AdFormat adFormat, int maxActive) {
        this.registry = registry;
        this.maxActive = maxActive;
        this.adFormat = adFormat;
        // 注册为仓库的监听者
        ArrayList<TaskRecordStore> observers = registry.listeners;
        if (!observers.contains(this)) {
            observers.add(this);
        }
    }

    /**
     * 构造片段唯一标识，用于追踪分片级别的下载进度
     */
    public static String buildKey(String taskId, String segmentId) {
        // Every pendingRequests lookup goes through this key, so all call sites must pass the same
        // task id and segment id pair.
        return CollectionUtils.join(taskId, "_", segmentId);
    }

    /**
     * 终止任务，中止各片段对应的存储实体
     */
    @Override
    public final void release(DownloadTask task) {
        // Only files that the registry holds for this task's segments, and that are not yet
        // aborted, are aborted. The flag is set here so a second release does not abort them
        // again. pendingRequests and activeTasks are left unchanged.
        ArrayList<DownloadSegment> segments = task.segments;

        for (DownloadSegment segment : segments) {
            String key = segment.id;
            DownloadRegistry store = registry;
            // 获取存储实体
            CachedFile file = store.files.get(DownloadRegistry.fileKey(task.id, key));
            if (file != null && !file.aborted) {
                file.abort();
                file.aborted = true;
            }
        }
    }

    /**
     * 将片段标记为失败状态并记录错误码
     */
    @Override
    public final void updateRecord(final int state, String taskId, String segmentId) {

        // The incoming int is stored as the task's error code, not as a state. Both the task and
        // the segment become 5.
        HashMap<String, DownloadTask> active = activeTasks;

        // 检索当前管理队列中的任务实例
        DownloadTask download = active.get(taskId);
        if (download == null) {
            return;
        }
        if (download.state != 5) {
            download.state = 5;
        }
        HashMap<String, DownloadSegment> pending = pendingRequests;
        // 从进行中的片段里移除当前片段
        DownloadSegment segment = pending.remove(buildKey(taskId, segmentId));
        if (segment != null) {
            segment.state = 5;
        }
        // 记录错误码
        download.errorCode = state;
        // 没有进行中的片段时结束任务，否则只关闭已打开的文件
        if (!hasPendingSegments(download)) {
            // With nothing pending, the task leaves activeTasks while still in state 5, so
            // listeners see the failure together with its error code.
            active.remove(taskId);
            notifyListener(download);
            // 触发后续排队任务的执行
            dispatch();
        } else {

            // While other segments of the task are still pending, every open file of the task's
            // segments is closed and marked closed. If a file carries a close event, that event's
            // stored values are passed to removeRecord on each non-null listener of the event's
            // registry.
            for (DownloadSegment current : download.segments) {
                String currentSegmentId = current.id;
                CachedFile file = registry.files.get(DownloadRegistry.fileKey(download.id, currentSegmentId));
                if (file != null && file.open) {
                    file.close();
                    file.open = false;
                    // 将关闭事件通知给仓库的监听者
                    i_2 upload = file.closeEvent;
                    if (upload != null) {
                        DownloadRegistry regiest = (DownloadRegistry) upload.b;
                        String uploadSegmentId = (String) upload.c;
                        String checksum = (String) upload.d;
                        for (TaskRecordStore store : regiest.listeners) {
                            if (store != null) {
                                store.removeRecord(uploadSegmentId, checksum);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新进行中片段的记录，并在地址非空时更新任务地址
     */
    @Override
    public final void insertRecord(String taskId, String segmentId, String path, String metadata) {
        // 仅当任务处于活跃状态时注册记录
        DownloadTask download = this.activeTasks.get(taskId);
        if (download == null) {
            return;
        }
        HashMap<String, DownloadSegment> pending = this.pendingRequests;
        DownloadSegment segment = pending.get(buildKey(taskId, segmentId));
        if (segment != null) {
            segment.token = metadata;
        }
        if (!TextUtils.isEmpty(path)) {
            download.url = path;
        }
        notifyListener(download);
    }

    /**
     * 若片段仍在进行中，则重新提交该片段
     */
    @Override
    public final boolean hasRecord(String taskId, String segmentId) {
        // Returns true only for a still-pending segment, and in that case submits it again.
        // enqueueSegment puts the same key again, so the pending count does not grow.
        DownloadTask download = activeTasks.get(taskId);
        if (download == null) {
            return false;
        }
        // 检查进行中的片段里是否存在记录
        DownloadSegment segment = pendingRequests.get(buildKey(taskId, segmentId));
        if (segment != null) {
            enqueueSegment(download, segment);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 片段完成：记录路径，所有片段完成时将任务标记为完成
     */
    @Override
    public final void replaceRecord(String taskId, String segmentId, String path, String metadata) {
        DownloadTask download = activeTasks.get(taskId);
        if (download == null) {
            return;
        }
        // The path always overwrites the task url, and the metadata becomes the segment's
        // localPath.
        download.url = path;
        HashMap<String, DownloadSegment> pending = pendingRequests;
        DownloadSegment segment = pending.remove(buildKey(taskId, segmentId));
        if (segment != null) {
            segment.state = 3;
            segment.localPath = metadata;
        }
        boolean hasFinish = true;

        // When this was the last pending segment, the task leaves activeTasks. It becomes 3 only
        // if every segment is 3, so a task with a segment in 2 or 5 keeps its current state.
        // Notification and dispatch happen in every case.
        if (!hasPendingSegments(download)) {
            // 没有进行中的片段，从活动队列中移除
            activeTasks.remove(taskId);

            for (DownloadSegment current : download.segments) {
                if ((current.state != 3)) {
                    hasFinish = false;
                    break;
                }
            }
            if (hasFinish) {
                download.state = 3;
            }
        }
        notifyListener(download);
        dispatch();
    }

    /**
     * 移除片段记录
     */
    @Override
    public final void removeRecord(String taskId, String segmentId) {
        HashMap<String, DownloadTask> active = activeTasks;
        // 从活动队列中定位任务
        DownloadTask download = active.get(taskId);
        if (download == null) {
            return;
        }
        // Only a task still in state 1 becomes 2; any other state, such as 5, is kept. The task
        // leaves activeTasks only once none of its segments is pending.
        if (download.state == 1) {
            download.state = 2;
        }
        //更新具体片段
        HashMap<String, DownloadSegment> pending = pendingRequests;
        DownloadSegment segment = pending.remove(buildKey(taskId, segmentId));
        if (segment != null) {
            segment.state = 2;
        }
        if (!hasPendingSegments(download)) {
            active.remove(taskId);
            notifyListener(download);
            // 释放槽位后继续调度
            dispatch();
        }
    }

    @Override
    public final void dispatch() {

        // Free slots are counted in pending segments, not in tasks.
        HashMap<String, DownloadSegment> pending = pendingRequests;
        int size = pending.size();

        if (size < maxActive) {

            // 从任务列表中筛选并启动片段下载
            for (int i = 0; i < tasks.size(); i++) {

                DownloadTask download = tasks.get(i);
                // a failed task waits for the user's retry
                if (download.state == 5) {
                    continue;
                }
                // 计算当前任务中已完成的片段数量
                int finishCount = 0;
                // 标记是否在当前循环中有新片段进入传输状态
                boolean hasUpdate = false;

                for (DownloadSegment segment : download.segments) {

                    int state = segment.state;

                    switch (state) {

                        // Each waiting segment is submitted at once. If pending then reaches
                        // maxActive, the task is notified and the whole pass ends. For example,
                        // maxActive 3 with 2 pending starts exactly one segment and returns.
                        case 0:
                            // 提交等待中的片段
                            activeTasks.put(download.id, download);
                            hasUpdate = true;
                            segment.state = 1;
                            // 更新父任务状态：标记为活动中
                            download.state = 1;
                            enqueueSegment(download, segment);
                            if (pending.size() < maxActive) {
                                continue;
                            }
                            notifyListener(download);
                            return;
                        case 3:
                            // 统计已完成的片段
                            finishCount++;
                            break;
                    }
                }
                // A task that started nothing and has every segment at 3 is marked complete here.
                // A task with no segments also matches, because a count of 0 equals its size.
                if (hasUpdate) {
                    notifyListener(download);
                    if (pending.size() >= maxActive) {
                        break;
                    }
                } else if (finishCount == download.segments.size()) {
                    // 校验完成条件：所有片段均已完成
                    download.state = 3;
                    notifyListener(download);
                }
            }
        }
    }

    /**
     * 校验任务是否仍有进行中的片段
     * 用于决定任务是继续保持活动还是进入终态
     */
    public final boolean hasPendingSegments(DownloadTask download) {

        // Returns true as soon as one of the task's segment keys is found in pendingRequests.
        for (DownloadSegment segment : download.segments) {

            HashMap<String, DownloadSegment> pending = pendingRequests;
            String segmentId = segment.id;

            if (pending.containsKey(buildKey(download.id, segmentId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置事件监听观察者
     */
    public final void setObserver(TaskManager observer) {
        this.registry.observer = observer;
    }

    // 登记进行中的片段，生成目标路径后提交到仓库
    public final void enqueueSegment(DownloadTask download, DownloadSegment segment) {

        // The segment is registered as pending before its path is built, so hasPendingSegments
        // already counts it.
        pendingRequests.put(buildKey(download.id, segment.id), segment);

        String taskId = download.id;
        String segmentId = segment.id;
        String url = download.url;
        String metadata = segment.localPath;
        String remotePath;
        // 根据当前的适配类型生成分片的目标路径
        switch (this.adFormat.a) {

            case 24: {
                // 任务对应的目录
                File dir = AppStateHolder.state.getTaskDir(taskId);
                // 保留原文件后缀
                String suffix = FileUtils.getSuffix(segment.localPath);
                // 以分片 ID 命名
                String name = CollectionUtils.appendAll(new StringBuilder(), segment.id, suffix);
                remotePath = (new File(dir, name)).toString();
                break;
            }

            default: {
                // 时间维度索引：提取任务创建日期
                SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
                String dir = date.format(new Date(download.createTime));

                String deviceId = AppStateHolder.state.getDeviceId();
                String key = segment.localPath;

                File file = new File(key);
                // 标识 + 文件长度 + 最后修改时间 取摘要
                String fileStamp = (file.length() + "_" + file.lastModified());
                String hash = DensityUtils.digest(deviceId + fileStamp);
                // 文件路径
                String prefix = "android/audio/input/";
                remotePath = CollectionUtils.concat(prefix, dir, "/", hash, FileUtils.getSuffix(segment.localPath));
                break;
            }
        }

        // The registry receives the task url, the segment's localPath as metadata, the built
        // remote path and the segment token.
        registry.submit(taskId, segmentId, url, metadata, remotePath, segment.token);
    }
}
