/*
 * Adds track selection state (a track list, a set of selected ids and a limit) to the project
 * list, filter and repository subscription it inherits.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.vm;

import android.app.Application;

import androidx.lifecycle.MediatorLiveData;

import java.util.ArrayList;
import java.util.HashSet;

public final class SelectTracksVM extends HomeProjectVM {
    public final MediatorLiveData selectedLive;
    public final HashSet selectedIds;
    public int selectionLimit;
    public final MediatorLiveData trackLive;
    public final ArrayList trackList;

    public SelectTracksVM(Application application) {
        super(application);
        this.trackList = new ArrayList();
        // A set, so adding an id twice keeps one entry.
        this.selectedIds = new HashSet();
        this.trackLive = new MediatorLiveData();
        this.selectedLive = new MediatorLiveData();
    }
}
