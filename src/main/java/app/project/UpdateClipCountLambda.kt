package app.project

import app.task.model.DownloadTask

/**
 * Stores the clip count of the first project that belongs to the given task.
 */
fun updateClipCount(target: DownloadTask) {
    for (p in ProjectRepository.projects) {
        if (p.taskId != target.id) continue
        val prepared = ProjectRepository.prepareProject(p, target)
        if (prepared != null) {
            ProjectRepository.getDatabase().projectDao().updateState(prepared.clips.size, p.id)
        }
        break
    }
}
