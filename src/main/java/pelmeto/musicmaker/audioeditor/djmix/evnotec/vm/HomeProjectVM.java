/*
 * Exposes the project list to the UI, filtered by a search query, by mirroring the repository's
 * shared projects LiveData into its own mediator. The constructor subscribes to that repository
 * data. applyFilter builds the filtered list and posts it. loadProject starts loading one project
 * in the background, and onCleared drops the subscription.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.vm;

import android.app.Application;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModelKt;

import com.google.firebase.datastorage.DispatchingLambda;

import billing.ProjectCallback;

import app.project.ProjectItem;
import app.project.ProjectRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.music.task.IndexedObserver;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import v4.DensityUtils;


import evnotec.tasks.LoadProjectCoroutine;

import kotlin.text.StringsKt;

public class HomeProjectVM extends BaseViewModel {
    public List projects;
    public final MediatorLiveData projectsLive;
    public String searchQuery;

    public HomeProjectVM(Application application) {
        super(application);
        this.projectsLive = new MediatorLiveData();
        // Starts empty so the first filter pass keeps every project.
        this.searchQuery = "";
        DispatchingLambda dispatchingLambda = new DispatchingLambda(this, 24);
        ProjectRepository projectRepository = ProjectRepository.instance;
        MediatorLiveData mediatorLiveData = ProjectRepository.projectsLiveData;
        this.projectsLive.addSource(mediatorLiveData, new IndexedObserver(4, dispatchingLambda));
    }

    public final void applyFilter(List list) {
        // A null list posts nothing, so observers keep the previous value.
        if (list == null) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        if (this.searchQuery.length() == 0) {
            arrayList.addAll(list);
        } else {
            for (ProjectItem projectItem : (List<ProjectItem>) list) {
                // Only the title is lowercased, with Locale.ROOT, and the query is compared as
                // stored, so it must already be lower case for a match regardless of case.
                String lowerCase = projectItem.title.toLowerCase(Locale.ROOT);
                if (StringsKt.contains(lowerCase, this.searchQuery, false)) {
                    arrayList.add(projectItem);
                }
            }
        }
        // postValue delivers on the main thread, so this may run off it; if it is posted twice
        // before delivery, only the last list arrives.
        this.projectsLive.postValue(arrayList);
    }

    public final void loadProject(String str, ProjectCallback projectCallback) {
        CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
        CoroutineDispatcher coroutineDispatcher = Dispatchers.getDefault();
        // Hands LoadProjectCoroutine, with the string argument and the callback, to the view-model
        // scope on the IO dispatcher.
        DensityUtils.launch(viewModelScope, Dispatchers.getIO(), null, new LoadProjectCoroutine(str, projectCallback, null), 2);
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        super.onCleared();
        ProjectRepository projectRepository = ProjectRepository.instance;
        this.projectsLive.removeSource(ProjectRepository.projectsLiveData);
    }
}
