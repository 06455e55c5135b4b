package evnotec.tasks;

import android.os.Handler;
import android.os.Looper;

import app.project.MixProject;
import app.project.ProjectRepository;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Reads a project on the coroutine's thread and hands it to the callback on the main thread.
 */
public final class LoadProjectCoroutine implements Function2 {
    public final String projectId;
    public final Function1 callback;

    /**
     * The continuation is not kept.
     */
    public LoadProjectCoroutine(String projectId, Function1 callback, Continuation continuation) {
        this.projectId = projectId;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // This read runs on the calling thread, not the main thread.
        MixProject project = ProjectRepository.readProject(this.projectId);
        new Handler(Looper.getMainLooper()).post(() -> this.callback.invoke(project));
        return Unit.INSTANCE;
    }
}
