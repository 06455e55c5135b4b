/*
 * Reacts to task changes in one of two ways, chosen by variant. Variant 0 targets a
 * SeparationTaskRepository: it records when a task enters state 1. When the task reaches state 3
 * or 5, it logs an analytics event with step, type, state, file suffix, durations and a result
 * code, then submits a background job if the task is completed. Any other variant targets a
 * SelectStemTypeVM and sets its result LiveData once: true when its task gets past step 256, false
 * when it fails in state 5.
 */
package app.music.task;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

import java.util.LinkedHashMap;
import java.util.Locale;

import analytics.AnalyticsHolder;
import app.task.TaskListener;
import app.task.TaskManager;
import app.task.TaskManagerHolder;
import download.FileUtils;
import download.ImageUploader;
import event.EventBuilder;
import request.EventRequestBuilder;
import model.DownloadFile;
import model.DownloadTask;
import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectStemTypeVM;

public final class TaskEventHandler implements TaskListener {
    public final int variant;
    public final Object target;

    public TaskEventHandler(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onTaskChanged(DownloadTask task) {
        String id = task.id;
        int variant = this.variant;
        Object target = this.target;
        switch (variant) {
            case 0:
                SeparationTaskRepository separationTaskRepository = (SeparationTaskRepository) target;
                int state = task.state;
                if (state == 1) {
                    LinkedHashMap linkedHashMap = separationTaskRepository.startTimes;
                    // Only the first state-1 notice counts, so repeated ones keep the earliest
                    // start.
                    if (linkedHashMap.get(id) == null) {
                        linkedHashMap.put(id, Long.valueOf(SystemClock.elapsedRealtime()));
                    }
                } else if (state == 3 || state == 5) {
                    // Removing the entry means each run is logged once; a state 3 or 5 with no
                    // recorded start logs nothing.
                    Long startTime = (Long) separationTaskRepository.startTimes.remove(id);
                    if (startTime != null) {
                        long startedAt = startTime.longValue();
                        long elapsed = SystemClock.elapsedRealtime() - startedAt;
                        int kind = task.step;
                        int stepState = task.state;
                        // Assumes the task has at least one file; an empty list throws here.
                        String path = ((DownloadFile) task.files.get(0)).path;
                        EventBuilder event = new EventRequestBuilder().setResult(false);
                        event.putString("func_id", "OnlineTask");
                        event.putInt(kind, "grp_", "task_step");
                        event.putInt(task.getType(), "grp_task_step__grp_", "task_type");
                        event.putInt(stepState, "grp_task_step__grp_", "task_state");
                        event.addGrouped("grp_task_step__grp_", "save_suffix",
                                path == null ? "path is null" : FileUtils.getSuffix(path).toLowerCase(Locale.ENGLISH));
                        if (stepState == 3) {
                            // A negative gap is clamped to 0; otherwise whole seconds are logged,
                            // so 12500 ms logs 12.
                            if (elapsed < 0) {
                                event.putInt(0, "calc_46_", "task_step_duration");
                            } else {
                                event.putInt((int) (elapsed / 1000), "calc_46_", "task_step_duration");
                            }
                            // Wall-clock seconds since task.startTime, capped at one hour, so 5000
                            // seconds logs as 3600. It is sent only for step 1280.
                            int totalSeconds = Math.min((int) ((System.currentTimeMillis() - task.startTime) / 1000), 3600);
                            TaskManagerHolder.INSTANCE.getClass();
                            if (kind == 1280) {
                                event.putInt(totalSeconds, "calc_46_", "task_total_duration");
                            }
                            event.putInt(task.errorCode, "grp_task_step__grp_", "task_code");
                        } else if (stepState == 5) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) AppStateHolder.state.getContext().getSystemService("connectivity");
                            // -808 reports a failure without a usable network connection.
                            int code = -808;
                            // The task's own error code is kept only when a connected network
                            // exists and is type 1 (Wi-Fi), or type 0 (mobile) with subtype 1 to
                            // 20. No manager, no connected network, or any other type or subtype
                            // keeps -808.
                            if (connectivityManager != null) {
                                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                    if (activeNetworkInfo.getType() == 1) {
                                        code = task.errorCode;
                                    } else if (activeNetworkInfo.getType() != 0) {
                                        code = -808;
                                    } else {
                                        switch (activeNetworkInfo.getSubtype()) {
                                            case 1:
                                            case 2:
                                            case 3:
                                            case 4:
                                            case 5:
                                            case 6:
                                            case 7:
                                            case 8:
                                            case 9:
                                            case 10:
                                            case 11:
                                            case 12:
                                            case 13:
                                            case 14:
                                            case 15:
                                            case 16:
                                            case 17:
                                            case 18:
                                            case 19:
                                            case 20:
                                                code = task.errorCode;
                                                break;
                                            default:
                                                code = -808;
                                                break;
                                        }
                                    }
                                }
                            }
                            // Source length in whole minutes: 150000 ms gives 2.
                            event.putInt((int) (DensityUtils.getDurationMs(path) / 60000), "calc_46_", "task_src_duration");
                            event.putInt(code, "grp_task_step__grp_", "task_code");
                        }
                        AnalyticsHolder.logger.log(event.build());
                    }
                    TaskManagerHolder.INSTANCE.getClass();
                    // Runs for state 3 or 5 whether or not a start time was found.
                    if (TaskManager.isCompleted(task)) {
                        ImageUploader.INSTANCE.submit(new com.google.firebase.crashlytics.internal.concurrency.b(10), new com.google.firebase.sessions.e_2(26));
                    }
                }
                break;
            default:
                SelectStemTypeVM selectStemTypeVM = (SelectStemTypeVM) target;
                selectStemTypeVM.getClass();
                int stemState = task.state;
                int stemKind = task.step;
                MutableLiveData mutableLiveData = selectStemTypeVM.resultLive;
                // Once resultLive holds a value, later events change nothing.
                if (mutableLiveData.getValue() == null) {
                    // True when step 256 finishes in state 3, or the task is at any later step;
                    // otherwise false, but only on state 5. Both need taskId to equal id, and
                    // taskId must not be null.
                    if (stemKind == 256 && stemState == 3 || stemKind > 256) {
                        if (selectStemTypeVM.taskId.equals(id)) {
                            mutableLiveData.postValue(Boolean.TRUE);
                            break;
                        }
                    } else if (stemState == 5 && selectStemTypeVM.taskId.equals(id)) {
                        mutableLiveData.postValue(Boolean.FALSE);
                    }
                }
                break;
        }
    }
}
