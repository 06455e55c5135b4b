/*
 * Holds the search page's current fragment and the project and studio view models as public
 * fields, each null until assigned.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.vm;

import android.app.Application;

import androidx.annotation.NonNull;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.BaseFragment;

public class SearchPageVM extends BaseViewModel {
    public BaseFragment fragment;
    public HomeProjectVM projectVM;
    public HomeStudioVM studioVM;

    public SearchPageVM(@NonNull Application app) {
        super(app);
    }
}
