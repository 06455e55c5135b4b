package app.project

import app.task.TaskManager

fun registerProjectLambda() {
    val listeners = TaskManager.listeners
    if (!listeners.contains(ProjectRepository)) {
        listeners.add(ProjectRepository)
    }
}
