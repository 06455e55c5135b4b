package app.project

import app.audio.StoreHolder
import app.music.task.AppStateHolder
import app.music.task.SeparationTaskRepository
import billing.AckCallback
import download.FileUtils
import download.ImageUploader

/**
 * Deletes the given projects together with their folders and task data.
 */
fun deleteProjects(items: List<ProjectItem>) {
    // Rows are removed first, and each folder is then deleted whatever its task id.
    ProjectRepository.getDatabase().projectDao().deleteProjects(items)
    for (p in items) {
        // Delete project folder
        FileUtils.delete(AppStateHolder.state.getProjectDir(p.id))
        // Delete associated task
        if (p.taskId.length > 0) {
            // Task, cache and upload steps run only for projects that have a non-empty task id.
            SeparationTaskRepository.removeTask(p.taskId)
            // Clean cache
            val karaokeStore = StoreHolder.store
            karaokeStore.cache.remove(p.id)
            ImageUploader.uploader.enqueue(
                AckCallback(10, karaokeStore, p.id),
                com.google.firebase.sessions.e_2(28)
            )
        }
    }
}
