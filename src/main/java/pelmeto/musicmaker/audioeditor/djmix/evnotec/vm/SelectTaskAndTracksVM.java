/*
 * Exposes liveTasks, a MediatorLiveData that receives the repository's shared projects LiveData
 * through a TaskObserver added in the constructor. It also holds a public, untyped selectedTracks
 * list.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;

import app.project.ProjectRepository;

import java.util.ArrayList;

import q2.TaskObserver;

public class SelectTaskAndTracksVM extends BaseViewModel {
    public final MediatorLiveData liveTasks = new MediatorLiveData();
    public ArrayList selectedTracks;

    public SelectTaskAndTracksVM(@NonNull Application application) {
        super(application);
        liveTasks.addSource(ProjectRepository.projectsLiveData, new TaskObserver(this,23));
    }

}
