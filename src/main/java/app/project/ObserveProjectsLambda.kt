/*
 * Registers a ProjectManagerClosure1x1 observer on the task manager's tasks LiveData with
 * observeForever, so it stays active until removed. ObserveProjectsLambda runs this as a suspend
 * lambda.
 */
package app.project

import app.task.TaskManagerHolder
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.draft.bean.ProjectManagerClosure1x1

fun observeProjects() {
    TaskManagerHolder.INSTANCE.tasksData.observeForever(ProjectManagerClosure1x1())
}

class ObserveProjectsLambda(val arity: Int, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = observeProjects()
}
