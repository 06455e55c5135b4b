/*
 * Observer that, on the first task list it receives, launches CopyDemoProjectLambda with that list
 * in ProjectRepository.scope and then unregisters itself.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.draft.bean;

import androidx.lifecycle.Observer;

import app.project.CopyDemoProjectLambda;
import app.project.ProjectRepository;

import app.task.TaskManagerHolder;

import java.util.List;

import v4.DensityUtils;

public final class ProjectManagerClosure1x1 implements Observer {

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        List list = (List) obj;
        DensityUtils.launch(ProjectRepository.scope, null, null, new CopyDemoProjectLambda(list, null), 3);
        // Removing itself here makes the copy run once per registration rather than on every later
        // change.
        TaskManagerHolder.INSTANCE.tasksData.removeObserver(this);
    }
}
