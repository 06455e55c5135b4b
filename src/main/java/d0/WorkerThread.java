package d0;

import kotlin.jvm.functions.Function0;

// A background thread that runs one task.
public final class WorkerThread extends Thread {
    public final Function0 task;

    /**
     * mode is ignored. As a daemon thread, it does not block the VM from exiting.
     */
    public WorkerThread(Function0 task, int mode) {
        super("billing-worker");
        this.task = task;
        setDaemon(true);
    }

    @Override
    public void run() {
        task.invoke();
    }
}
