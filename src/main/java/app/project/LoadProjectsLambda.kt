/*
 * Adds the DAO's date-sorted project LiveData as a source of ProjectRepository.projectsLiveData,
 * which requires the main thread.
 */
package app.project

import app.error.ErrorHandler
import app.music.task.IndexedObserver

fun loadProjects() {
    val mediatorLiveData = ProjectRepository.projectsLiveData
    val projectDao = ProjectRepository.getDatabase().projectDao()
    val liveData = projectDao.getProjectsSortedByDate()
    mediatorLiveData.addSource(liveData, IndexedObserver(3, ErrorHandler(3)))
}
