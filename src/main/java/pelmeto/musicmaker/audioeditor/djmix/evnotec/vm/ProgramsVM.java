/*
 * Supplies instrument program lists for a picker: the full list, per-category lists and a fixed
 * row of instrument group presets. Two mediators observe the sound-font store's shared presets
 * LiveData through ProgramsLoader callbacks. refreshFiltered posts either all programs or the
 * current category's list to filteredLive.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.vm;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.preset.SoundFontStore;

import app.elrivik.InstrumentGroups;
import app.elrivik.PresetItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.music.task.IndexedObserver;

import evnotec.tasks.ProgramsLoader;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class ProgramsVM extends BaseViewModel {
    public ArrayList allPrograms;
    public String category;
    public final MediatorLiveData filteredLive;
    public final MediatorLiveData defaultLive = new MediatorLiveData();
    public final MutableLiveData presetsLive = new MutableLiveData();
    public LinkedHashMap programsByCategory;

    public ProgramsVM(Application app) {
        super(app);
        this.allPrograms = new ArrayList();
        this.filteredLive = new MediatorLiveData();
        // Called before the store's presets LiveData is read and observed below.
        SoundFontStore.preload(app);
        MutableLiveData mutableLiveData = SoundFontStore.presetsLiveData;
        ProgramsLoader programsLoader = new ProgramsLoader(this, 0);
        this.defaultLive.addSource(mutableLiveData, new IndexedObserver(5, programsLoader));
        ProgramsLoader programsLoader2 = new ProgramsLoader(this, 1);
        this.filteredLive.addSource(mutableLiveData, new IndexedObserver(5, programsLoader2));
        // Seven group presets in fixed order, followed by a final item that uses the ic_midi_more
        // icon and an empty string.
        this.presetsLive.postValue(DensityUtils.listOf(new PresetItem[]{InstrumentGroups.forGroup("piano"), InstrumentGroups.forGroup("bass"), InstrumentGroups.forGroup("strings"), InstrumentGroups.forGroup("guitar"), InstrumentGroups.forGroup("synth_pad"), InstrumentGroups.forGroup("synth_lead"), InstrumentGroups.forGroup("brass"), new PresetItem(2131886425, R.drawable.ic_midi_more, "")}));
    }

    public final void refreshFiltered() {
        // A null or empty category means no filter.
        boolean isEmpty = TextUtils.isEmpty(this.category);
        MediatorLiveData mediatorLiveData = this.filteredLive;
        if (isEmpty) {
            // Posts a copy, so later changes to allPrograms do not alter the list already handed
            // out.
            mediatorLiveData.postValue(new ArrayList(this.allPrograms));
            return;
        }
        LinkedHashMap linkedHashMap = this.programsByCategory;
        // If the map is not built yet or has no entry for the category, nothing is posted and
        // observers keep the previous list; e.g. category "bass" with no "bass" key changes
        // nothing.
        if (linkedHashMap != null) {
            List list = (List) linkedHashMap.get(this.category);
            if (list != null) {
                // Posts the map's own list rather than a copy.
                mediatorLiveData.postValue(list);
            }
        }
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        super.onCleared();
        ArrayList arrayList = SoundFontStore.presets;
        this.filteredLive.removeSource(SoundFontStore.presetsLiveData);
    }
}
