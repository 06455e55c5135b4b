/*
 * Keeps the home screen's three page fragments and the selected page index, on top of the audio
 * import state it inherits.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.vm;

import android.app.Application;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeProjectFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeStudioFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeToolsFragment;

public class HomePageVM extends ImportAudioVM {
    public int currentPage;
    public final ArrayList pageFragments;

    public HomePageVM(@NonNull Application app) {
        super(app);
        // The order fixes the page index: tools is 0, projects 1 and studio 2, so currentPage 0
        // starts on tools.
        ArrayList arrayList = new ArrayList(3);
        this.pageFragments = arrayList;
        arrayList.add(new HomeToolsFragment());
        arrayList.add(new HomeProjectFragment());
        arrayList.add(new HomeStudioFragment());
        this.currentPage = 0;
    }
}
