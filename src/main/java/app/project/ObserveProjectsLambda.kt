package app.project

import app.task.TaskManager
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.draft.bean.ProjectManagerClosure1x1

fun observeProjects() {
    TaskManager.tasksData.observeForever(ProjectManagerClosure1x1())
}
