package billing;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.audio.BpmStore;
import app.audio.ui.PresetDialog;
import app.media.download.AbstractLoader;
import app.media.download.DownloadManager;
import app.media.download.TaskQueue;
import app.music.task.AppStateHolder;
import app.task.TaskManagerHolder;
import download.FileUtils;
import kotlin.jvm.functions.Function0;

import editor.EditorCallbacks;
import policy.AdPolicy;
import v4.DensityUtils;
import workspace.ChordManagers;
import workspace.PathProvider;

/**
 * One Function0 for several deferred actions, picked by mode. An unknown mode throws.
 */
public final class AckCallback implements Function0 {
    public final int mode;
    public final Object target;
    public final Object arg;

    public AckCallback(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 9:
                // counts a chance to show the placement's ad
                ((AdPolicy) ((EditorCallbacks) target).target).onVideoViewed((String) arg);
                return null;
            case 12:
                // the chords of the opened project, read from its chord file
                return ((response.ResponseHandler) target).parse((String) arg);
            case 7: {
                // the icon image picked in the preset dialog, copied into the cache for the crop page
                File out = new File(PathProvider.instance.newPath(".png"));
                // Returns null when the resolver gives no stream or the copy fails.
                try (InputStream in = ((PresetDialog) target).activity.getContentResolver().openInputStream((Uri) arg);
                     OutputStream os = new FileOutputStream(out)) {
                    if (in == null) {
                        return null;
                    }
                    DensityUtils.copyStream(in, os, 8192);
                    return out.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            case 8: {
                // a removed task (SeparationTaskRepository.removeTask): on the main thread, where they run, its steps
                // and transfers let go of it (its queue slot frees; no poll retry, chord or stem comes later), then
                // its folder under files/tasks goes
                String taskId = (String) target;
                DensityUtils.mainHandler().post(() -> {
                    for (Object queue : TaskManagerHolder.INSTANCE.handlers.values()) {
                        if (queue instanceof DownloadManager) {
                            DownloadManager transfers = (DownloadManager) queue;
                            transfers.activeTasks.remove(taskId);
                            // This task's transfer keys are the task id followed by an underscore.
                            transfers.pendingRequests.keySet().removeIf(key -> key.startsWith(taskId + "_"));
                            transfers.registry.files.keySet().removeIf(key -> key.startsWith(taskId + "_"));
                        } else {
                            ((AbstractLoader) queue).activeTasks.remove(taskId);
                        }
                        ((TaskQueue) queue).dispatch();
                    }
                    ChordManagers.manager.pendingTasks.remove(taskId);
                    ChordManagers.manager.taskIds.remove(taskId);
                    FileUtils.delete(AppStateHolder.state.getTaskDir(taskId));
                });
                return null;
            }
            case 10: {
                // a deleted project (deleteProjects): the tempo lookups still waiting for it go with its cached tempo
                BpmStore store = (BpmStore) target;
                // Removal is posted to the store's own handler rather than done on the calling
                // thread.
                store.handler.post(() -> store.pending.remove(arg));
                return null;
            }
            default:
                throw new IllegalStateException("AckCallback mode " + mode);
        }
    }
}
