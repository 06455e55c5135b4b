package app.task;

public abstract class TaskManagerHolder {
    public static final TaskManager INSTANCE = new TaskManager();
}
