/*
 * Reacts to text edits only after they are applied, and the mode decides what happens. Mode 0
 * clears the error on a PresetDialog name field. Mode 1 sends the search text to the view model of
 * whichever fragment SearchActivity hosts, project or studio, and creates that view model on first
 * use from a ViewModelProvider scoped to the fragment. Any other mode stores the text as the
 * prompt of the ConfigHolder's project. target is cast without checks, so its type must fit the
 * mode.
 */
package app.audio.ui;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Locale;

import app.project.MixProject;
import widget.ConfigHolder;
import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SearchActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeProjectFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeStudioFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomeProjectVM;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomeStudioVM;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SearchPageVM;

public final class FilterTextWatcher implements TextWatcher {

    public final Object target;
    public final int mode;

    public FilterTextWatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
                PresetDialog presetDialog = (PresetDialog) target;
                // Any edit to the name clears an earlier validation error.
                presetDialog.nameLayout.setError("");
                break;
            case 1:
                SearchPageVM searchVM = ((SearchActivity) target).viewModel;
                String str = s.toString();
                // Filtering happens only while the fragment is added and not detached; otherwise
                // the text is ignored.
                if (searchVM.fragment instanceof HomeProjectFragment && searchVM.fragment.isAdded() && !searchVM.fragment.isDetached()) {
                    if (searchVM.projectVM == null) {
                        try {
                            // A provider scoped to the fragment returns the same view model the
                            // fragment uses, so changing its query changes what the fragment
                            // lists; if this fails, the stack trace is printed and projectVM stays
                            // null.
                            searchVM.projectVM = new ViewModelProvider(searchVM.fragment, new ViewModelProvider.AndroidViewModelFactory(searchVM.getApplication())).get(HomeProjectVM.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    HomeProjectVM projectVM = searchVM.projectVM;
                    projectVM.getClass();
                    DensityUtils.checkNotNullParameter(str, "searchKey");
                    // The query is lowercased with Locale.ROOT ("Drum" becomes "drum") and the
                    // filter runs again only when the lowercased query has changed.
                    String lowerCase = str.toLowerCase(Locale.ROOT);
                    DensityUtils.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                    if (!DensityUtils.areEqual(projectVM.searchQuery, lowerCase)) {
                        projectVM.searchQuery = lowerCase;
                        projectVM.applyFilter(projectVM.projects);
                        return;
                    }
                    return;
                }
                if (searchVM.fragment instanceof HomeStudioFragment && searchVM.fragment.isAdded() && !searchVM.fragment.isDetached()) {
                    if (searchVM.studioVM == null) {
                        try {
                            searchVM.studioVM = new ViewModelProvider(searchVM.fragment, new ViewModelProvider.AndroidViewModelFactory(searchVM.getApplication())).get(HomeStudioVM.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    HomeStudioVM studioVM = searchVM.studioVM;
                    studioVM.getClass();
                    // The studio path lowercases with Locale.ENGLISH and compares with equals, so
                    // searchText must not be null.
                    String lowerCase2 = str.toLowerCase(Locale.ENGLISH);
                    if (!studioVM.searchText.equals(lowerCase2)) {
                        studioVM.searchText = lowerCase2;
                        ArrayList arrayList = studioVM.filterByText(studioVM.studios);
                        // postValue works from any thread and delivers the filtered list to
                        // observers on the main thread.
                        studioVM.studiosLive.postValue(arrayList);
                        return;
                    }
                    return;
                }
                break;

            default:
                // When the holder has no project, the text is not stored anywhere.
                MixProject project = (MixProject) ((ConfigHolder) target).project;
                if (project != null) {
                    project.setPromptText(s.toString());
                    break;
                } else {
                    return;
                }
        }
    }

}
