/*
 * Stores a single download task as a project through ProjectRepository.insertProjects.
 */
package app.project

import model.DownloadTask

fun setCurrentItem(task: DownloadTask) {
    ProjectRepository.insertProjects(listOf(task))
}
