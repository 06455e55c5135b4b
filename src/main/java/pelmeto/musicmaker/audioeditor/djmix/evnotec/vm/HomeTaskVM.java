/*
 * Derives a filtered list of projects that were made by tasks. The repository's shared projects
 * LiveData is attached to filteredTasks through a TaskObserver. filterTasks keeps projects with a
 * non-empty task id, narrows them by keyword and posts the result. onCleared detaches that source
 * again.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;

import app.project.ProjectItem;
import app.project.ProjectRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import q2.TaskObserver;

public class HomeTaskVM extends BaseViewModel {
    public List tasks;
    /**
     * Titles are lowercased with the English locale before the contains test, so the keyword must
     * be lowercase to match; an empty keyword keeps every task project.
     */
    public String keyword = "";
    public final MediatorLiveData filteredTasks = new MediatorLiveData();

    public HomeTaskVM(@NonNull Application application) {
        super(application);
        filteredTasks.addSource(ProjectRepository.projectsLiveData, new TaskObserver(this,21));
    }

    public final void filterTasks(List<ProjectItem> list) {
        if(list == null) return;

        // the separation tasks: the projects that a task made
        List<ProjectItem> tasks = new ArrayList<>();
        for(ProjectItem item : list) {
            if(item.taskId.length() > 0) tasks.add(item);
        }
        list = tasks;
        List<ProjectItem> temp = new ArrayList<>();
        if(keyword.length() == 0) {
            temp.addAll(list);
        }else {
            for(ProjectItem item : list) {
                // For example, the title "Drum Loop" becomes "drum loop", so the keyword "drum"
                // matches but "Drum" does not.
                if(item.title.toLowerCase(Locale.ENGLISH).contains(keyword)) temp.add(item);
            }
        }
        filteredTasks.postValue(temp);
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        filteredTasks.removeSource(ProjectRepository.projectsLiveData);
    }
}
