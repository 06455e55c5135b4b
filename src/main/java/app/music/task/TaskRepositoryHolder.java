/*
 * Holds one shared SeparationTaskRepository, built when the class is first used. That first use
 * must be on the main thread, because the constructor calls observeForever.
 */
package app.music.task;

public abstract class TaskRepositoryHolder {
    public static final SeparationTaskRepository repository = new SeparationTaskRepository();

    public static SeparationTaskRepository getRepository() {
        return repository;
    }
}
