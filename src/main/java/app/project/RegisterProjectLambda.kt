/*
 * Adds ProjectRepository.instance as a task-manager listener only if it is not already present.
 */
package app.project

import app.task.TaskManagerHolder

fun registerProjectLambda() {
    val listeners = TaskManagerHolder.INSTANCE.listeners
    if (!listeners.contains(ProjectRepository.instance)) {
        listeners.add(ProjectRepository.instance)
    }
}
