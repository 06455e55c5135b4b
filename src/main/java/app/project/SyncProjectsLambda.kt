package app.project

import app.task.TaskManager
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
            val task = TaskManager.tasks[p.taskId]
            if (task == null) {
                p.state = 2
            } else if (TaskManager.isCompleted(task)) {
                val prepared = ProjectRepository.prepareProject(p, task)
                if (prepared != null) p.state = 1
            } else {
                p.extraInt1 = task.extraInt1
                p.extraInt2 = task.extraInt2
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
