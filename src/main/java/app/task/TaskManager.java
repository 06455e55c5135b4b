/*
 * Moves download tasks through a fixed chain of steps, 256, 512, 768 and 1280, each served by the
 * TaskQueue registered for it in handlers. dispatch puts a task in the queue for its current step.
 * Queues report back through notifyChanged, which moves a finished step on to the next queue
 * unless that would pass limitStep. notifyChanged also informs listeners, posts tasks to tasksData
 * and persists the task with DbWriteTask kind 1. tasks and tasksById are filled by DbQueryTask
 * kind 0, which calls dispatch for each unfinished task.
 */
package app.task;

import androidx.lifecycle.MutableLiveData;

import app.media.download.DownloadManager;
import app.media.download.TaskQueue;

import download.ImageUploader;

import model.DownloadTask;
import model.DownloadSegment;
import model.StemTypeInfo;

import database.TaskDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class TaskManager {
    public final StemTypeInfo taskStore = new StemTypeInfo();
    public final ArrayList tasks = new ArrayList();
    public final HashMap tasksById = new HashMap();
    public final MutableLiveData tasksData = new MutableLiveData();
    public TaskDbHelper dbHelper;
    public final IdGenerator idGenerator = new IdGenerator();
    public final ArrayList listeners = new ArrayList();
    public final HashMap handlers = new HashMap();
    public final MutableLiveData updatesData = new MutableLiveData();

    /**
     * A task counts as complete only at the last step 1280 with state 3. State 3 at an earlier
     * step means only that step has finished.
     */
    public static boolean isCompleted(DownloadTask task) {
        return task.step == 1280 && task.state == 3;
    }

    public final boolean dispatch(DownloadTask task) {
        // A task whose step has finished tries to move straight on. If it cannot move, because it
        // is at 1280, beyond limitStep or has no next handler, it is re-queued at its current
        // step.
        if (task.state == 3 && advanceStep(null, task)) {
            return true;
        }
        // State 1 becomes 0, so such a task also has its segments reset below.
        if (task.state == 1) {
            task.state = 0;
        }
        int state = task.state;
        if (state == 0 || state == 2) {
            Iterator it = task.segments.iterator();
            while (it.hasNext()) {
                DownloadSegment part = (DownloadSegment) it.next();
                // Segments already in state 3 are kept; every other segment restarts at state 0.
                if (part.state != 3) {
                    part.state = 0;
                }
            }
        }
        // handlers is keyed by step number. If no queue is registered for the task's step,
        // dispatch returns false.
        TaskQueue handler = (TaskQueue) this.handlers.get(task.step);
        if (handler != null) {
            handler.enqueue(task);
            return true;
        }
        return false;
    }

    public final boolean advanceStep(TaskQueue taskQueue, DownloadTask task) {
        // For example, step 512 with limitStep 768 moves to 768, but with limitStep 512 it returns
        // false. Any step outside the chain maps to 0 and returns false.
        int nextStep = task.step;
        if (nextStep == 256) {
            nextStep = 512;
        } else if (nextStep == 512) {
            nextStep = 768;
        } else if (nextStep == 768) {
            nextStep = 1280;
        } else {
            nextStep = 0;
        }
        if (nextStep == 0 || nextStep > task.limitStep) {
            return false;
        }
        if (taskQueue != null) {
            // The task leaves its old queue before the next handler is looked up. If that lookup
            // fails, the task is left in no queue with its step and state unchanged.
            taskQueue.tasks.remove(task);
        }
        TaskQueue handler = (TaskQueue) this.handlers.get(nextStep);
        if (handler != null) {
            // State and step are updated before enqueue, so the new queue receives the task at the
            // new step in state 0.
            task.state = 0;
            task.step = nextStep;
            handler.enqueue(task);
            return true;
        }
        return false;
    }

    public final void notifyChanged(TaskQueue taskQueue, DownloadTask task) {
        ArrayList arrayList;
        int state = task.state;
        ArrayList listeners = this.listeners;
        ArrayList tasks = this.tasks;
        MutableLiveData tasksData = this.tasksData;
        // A completed final step removes the task from its queue and notifies once. A completed
        // earlier step notifies, then notifies again if the task advanced. Any other state
        // notifies once. The listener list is copied before each loop, so a listener may add or
        // remove listeners without a ConcurrentModificationException.
        if (state == 3) {
            if (task.step == 1280) {
                if (taskQueue != null) {
                    taskQueue.tasks.remove(task);
                }
                tasksData.postValue(tasks);
                arrayList = new ArrayList(listeners);
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    ((TaskListener) it.next()).onTaskChanged(task);
                }
            } else {
                arrayList = new ArrayList(listeners);
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    ((TaskListener) it2.next()).onTaskChanged(task);
                }
                if (advanceStep(taskQueue, task)) {
                    tasksData.postValue(tasks);
                    arrayList = new ArrayList(listeners);
                    Iterator it3 = arrayList.iterator();
                    while (it3.hasNext()) {
                        ((TaskListener) it3.next()).onTaskChanged(task);
                    }
                } else {
                    tasksData.postValue(tasks);
                }
            }
        } else {
            tasksData.postValue(tasks);
            arrayList = new ArrayList(listeners);
            Iterator it4 = arrayList.iterator();
            while (it4.hasNext()) {
                ((TaskListener) it4.next()).onTaskChanged(task);
            }
        }
        // Each call persists the task's current step and state, whichever branch ran.
        ImageUploader.INSTANCE.submit(new DbWriteTask(this, task, 1), new com.google.firebase.sessions.e_2(8));
    }

    public final void registerHandler(int type, TaskQueue queue) {
        // The queue reports back to this manager. Registering a second queue for the same type
        // replaces the first.
        queue.listener = this;
        if (queue instanceof DownloadManager) {
            ((DownloadManager) queue).setObserver(this);
        }
        this.handlers.put(type, queue);
    }

    public void update(String id) {
        DownloadTask task = (DownloadTask) this.tasksById.get(id);
        // An unknown id is ignored and nothing is written.
        if (task != null) {
            ImageUploader.INSTANCE.submit(new DbWriteTask(this, task, 1), new com.google.firebase.sessions.e_2(8));
        }
    }
}
