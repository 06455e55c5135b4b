package app.project

import app.task.model.DownloadTask

fun setCurrentItem(task: DownloadTask) {
    ProjectRepository.insertProjects(listOf(task))
}
