/*
 * ResultCallback that receives PresetKey programs and groups them by their group string in a
 * LinkedHashMap. Groups keep the order in which they are first seen, and programs keep their list
 * order within each group. Mode 0 wraps each group in a ProgramGroup with its category from
 * InstrumentGroups.forGroup and posts the list to ProgramsVM.defaultLive. Any other mode stores
 * all programs and the grouped map on the view model, then asks it to refresh its filtered view.
 */
package evnotec.tasks;

import app.elrivik.InstrumentGroups;
import app.preset.PresetKey;

import callback.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.ProgramsVM;

public final class ProgramsLoader implements ResultCallback {
    public final int mode;
    public final ProgramsVM viewModel;

    public ProgramsLoader(ProgramsVM programsVM, int mode) {
        this.mode = mode;
        this.viewModel = programsVM;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int mode = this.mode;
        ProgramsVM programsVM = this.viewModel;
        switch (mode) {
            case 0:
                List list = (List) obj;
                DensityUtils.checkParameterIsNotNull(list, "programs");
                ArrayList arrayList = new ArrayList();
                Iterable<PresetKey> iterable = (Iterable) list;
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                // For keys k1, k2, k3 with groups A, B, A, the map becomes {A=[k1,k3], B=[k2]},
                // which gives two ProgramGroups, A then B.
                for (PresetKey presetKey : iterable) {
                    String str = presetKey.group;
                    Object arrayList2 = linkedHashMap.get(str);
                    if (arrayList2 == null) {
                        arrayList2 = new ArrayList();
                        linkedHashMap.put(str, arrayList2);
                    }
                    ((List) arrayList2).add(presetKey);
                }
                Set<Map.Entry> entrySet = linkedHashMap.entrySet();
                Iterator it = entrySet.iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    arrayList.add(new ProgramGroup(InstrumentGroups.forGroup((String) entry.getKey()), (List) entry.getValue()));
                }
                programsVM.defaultLive.postValue(arrayList);
                return unit;
            default:
                List list2 = (List) obj;
                DensityUtils.checkParameterIsNotNull(list2, "programs");
                // allPrograms gets its own ArrayList copy, so later changes to the incoming list
                // do not reach it.
                programsVM.allPrograms = new ArrayList(list2);
                Iterable<PresetKey> iterable2 = (Iterable) list2;
                LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                for (PresetKey presetKey2 : iterable2) {
                    String str2 = presetKey2.group;
                    Object arrayList3 = linkedHashMap2.get(str2);
                    if (arrayList3 == null) {
                        arrayList3 = new ArrayList();
                        linkedHashMap2.put(str2, arrayList3);
                    }
                    ((List) arrayList3).add(presetKey2);
                }
                // Both fields are assigned before refreshFiltered runs, so the refresh works from
                // the new data.
                programsVM.programsByCategory = linkedHashMap2;
                programsVM.refreshFiltered();
                return unit;
        }
    }
}
