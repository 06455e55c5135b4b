package download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// The app's background runner: runs a task off the main thread and hands its result (or the
// Throwable it threw) to the callback on the main thread.
public final class ImageUploader {
    /**
     * All four names point to the same single runner.
     */
    public static final ImageUploader INSTANCE = new ImageUploader();
    public static final ImageUploader instance = INSTANCE;
    public static final ImageUploader uploader = INSTANCE;
    public static final ImageUploader queue = INSTANCE;

    /**
     * Four daemon threads, so pending work never keeps the process alive.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "task-runner");
        t.setDaemon(true);
        return t;
    });
    private final ExecutorService serial = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "task-queue");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The callback gets either the task's result or the Throwable it threw, so it must check the
     * type. With a null callback the result is dropped.
     */
    private void run(ExecutorService executor, Function0 task, Function1 callback) {
        executor.execute(() -> {
            Object result;
            try {
                result = task.invoke();
            } catch (Throwable t) {
                t.printStackTrace();
                result = t;
            }
            if (callback != null) {
                Object value = result;
                main.post(() -> callback.invoke(value));
            }
        });
    }

    /**
     * submit, execute and load behave the same and share the four-thread pool.
     */
    public final void submit(Function0 task, Function1 callback) {
        run(pool, task, callback);
    }

    public final void execute(Function0 task, Function1 callback) {
        run(pool, task, callback);
    }

    public final void load(Function0 task, Function1 callback) {
        run(pool, task, callback);
    }

    // tasks given here run one after another, in order
    public final void enqueue(Function0 task, Function1 callback) {
        run(serial, task, callback);
    }
}
