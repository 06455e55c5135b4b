/*
 * Finds the first project tied to the task, prepares it and writes its track count through
 * updateState. UpdateClipCountLambda runs this as a suspend lambda.
 */
package app.project

import model.DownloadTask
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Stores the clip count of the first project that belongs to the given task.
 */
fun updateClipCount(target: DownloadTask) {
    for (p in ProjectRepository.projects as List<ProjectItem>) {
        if (p.taskId != target.id) continue
        val prepared = ProjectRepository.prepareProject(p, target)
        if (prepared != null) {
            ProjectRepository.getDatabase().projectDao().updateState(prepared.tracks.size, p.id)
        }
        // The loop stops at the first match even when prepareProject returns null.
        break
    }
}

class UpdateClipCountLambda(val target: DownloadTask, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = updateClipCount(target)
}
