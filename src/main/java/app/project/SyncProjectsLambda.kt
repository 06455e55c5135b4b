/*
 * Resolves each pending project (state 0) against its download task. A missing task sets state 2,
 * and a completed task that prepareProject accepts sets state 1. Changed projects are written back
 * in one update. The list is published only when nothing changed; state-2 projects are dropped and
 * the repository is registered on the main thread.
 */
package app.project

import app.task.TaskManager
import app.task.TaskManagerHolder
import model.DownloadTask
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves pending projects against their tasks and stores the changed ones.
 * When nothing changed, the remaining projects are published.
 */
suspend fun syncProjects(projects: List<ProjectItem>) {
    val toUpdate = ArrayList<ProjectItem>()
    for (p in projects) {
        if (p.state == 0) {
            val task = TaskManagerHolder.INSTANCE.tasksById[p.taskId] as DownloadTask?
            if (task == null) {
                p.state = 2
            } else if (TaskManager.isCompleted(task)) {
                val prepared = ProjectRepository.prepareProject(p, task)
                // If prepareProject returns null, the state stays 0, but the project is still
                // added to the update.
                if (prepared != null) p.state = 1
            } else {
                p.extraValue = task.step
                p.secondExtraValue = task.state
                // Unfinished tasks only refresh the in-memory progress fields; continue keeps the
                // project out of the database write.
                continue
            }
            toUpdate.add(p)
        }
    }
    if (toUpdate.isEmpty()) {
        val remaining = ArrayList<ProjectItem>()
        for (p in projects) {
            if (p.state != 2) remaining.add(p)
        }
        ProjectRepository.projects = remaining
        ProjectRepository.projectsLiveData.postValue(ProjectRepository.projects)
        withContext(Dispatchers.Main) { registerProjectLambda() }
    } else {
        ProjectRepository.getDatabase().projectDao().updateProjects(toUpdate)
    }
}

class SyncProjectsLambda(val projects: List<ProjectItem>, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = syncProjects(projects)
}
