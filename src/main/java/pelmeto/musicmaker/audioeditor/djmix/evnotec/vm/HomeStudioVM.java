/*
 * Holds the studio list taken from the shared settings entries LiveData and narrows it by search
 * text and category. filterByText returns its result, while filterByCategory posts to studiosLive.
 * getSelectedStudio defaults to the first studio, and onCleared drops the subscription.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.vm;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.callbacks.ObserverDispatcher;

import app.music.task.SettingsHolder;

import app.stem.model.AudioFile;

public class HomeStudioVM extends BaseViewModel {
    public String categoryId;
    public AudioFile selectedStudio;
    public final MutableLiveData selectedLive = new MutableLiveData();
    public final MediatorLiveData studiosLive = new MediatorLiveData();
    public List studios;
    public String searchText = "";

    public HomeStudioVM(@NonNull Application app) {
        super(app);
        // May be null if the entries LiveData has no value yet.
        this.studios = (List) SettingsHolder.settings.entriesLive.getValue();
        this.studiosLive.addSource(SettingsHolder.settings.entriesLive, new ObserverDispatcher(this, 22));
    }

    public final ArrayList filterByText(List list) {
        // A null input gives null; otherwise a new list is built and the input is left untouched.
        if (list == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        if (this.searchText.isEmpty()) {
            arrayList.addAll(list);
        } else {
            for (AudioFile audioFile : (List<AudioFile>) list) {
                // Titles are lowercased with Locale.ENGLISH but searchText is not, so it must
                // already be lower case to match.
                if (audioFile.title.toLowerCase(Locale.ENGLISH).contains(this.searchText)) {
                    arrayList.add(audioFile);
                }
            }
        }
        return arrayList;
    }

    public final void filterByCategory(List list) {
        if (list == null) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        // A null or empty categoryId keeps every item; otherwise only exact tag matches stay, e.g.
        // "drums" keeps tag "drums" but drops "Drums" and a null tag.
        if (TextUtils.isEmpty(this.categoryId)) {
            arrayList.addAll(list);
        } else {
            for (AudioFile audioFile : (List<AudioFile>) list) {
                if (this.categoryId.equals(audioFile.tag)) {
                    arrayList.add(audioFile);
                }
            }
        }
        this.studiosLive.postValue(arrayList);
    }

    public final AudioFile getSelectedStudio() {
        // Lazily picks the first studio; with an empty list it returns null and leaves the field
        // unset, so later calls check again.
        if (this.selectedStudio == null) {
            if (this.studios.isEmpty()) {
                return null;
            }
            this.selectedStudio = (AudioFile) this.studios.get(0);
        }
        return this.selectedStudio;
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        super.onCleared();
        MutableLiveData mutableLiveData = SettingsHolder.settings.entriesLive;
        this.studiosLive.removeSource(mutableLiveData);
    }
}
