/*
 * Tests the projects tab of the home screen against the demo project: its row, opening the editor,
 * the row menu's rename, duplicate and delete, saving from the editor and searching. Before each
 * test the program is started anew and the home is built with tab 1 selected, so the list begins
 * with exactly one row. The list is read two ways: rows forces a layout and counts the views it
 * makes, and titles reads the adapter's current list, which needs no layout. Menu entries are
 * picked either directly by position or by simulated taps.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment;

import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.tap;
import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.waitFor;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.music.task.AppBootstrap;
import app.music.task.AppStateHolder;
import app.project.ObserveProjectsLambdaKt;
import app.project.ProjectItem;
import app.project.ProjectRepository;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.TaskItemAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.HomeActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SearchActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ProjectListTest {
    HomeActivity home;
    HomeProjectFragment fragment;
    RecyclerView list;

    /**
     * A RecyclerView makes its row views only during layout, so it is measured and laid out at
     * 1080 by 1920 before the children are counted.
     */
    int rows() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    /**
     * Reads the laid-out row view, so rows must have run and row must be below its count.
     */
    String title(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    /**
     * Reads the titles from the adapter's submitted list, so a change shows here as soon as the
     * list is updated, before any layout.
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((TaskItemAdapter) list.getAdapter()).getCurrentList()) {
            titles.add(((ProjectItem) item).title);
        }
        return titles;
    }

    /**
     * Opens the first row's menu and clicks the entry at the given position in the newest popup,
     * with the same number as id; the tests use 0 for rename, 1 for duplicate and 2 for delete.
     */
    void pickFromRowMenu(int itemId) {
        list.getChildAt(0).findViewById(R.id.more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditorTestSupport.findList(popup.getContentView()).performItemClick(null, itemId, itemId);
    }

    @Before
    public void openProjectsTab() throws Exception {
        // Statics outlive a test, so each test restarts the program store before the home is
        // built.
        EditorTestSupport.startProgram();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.selectTab(1, false);
        fragment = (HomeProjectFragment) home.viewModel.pageFragments.get(1);
        waitFor(() -> fragment.getView() != null);
        list = fragment.getView().findViewById(R.id.recycler_view);
        // The fragment's view appears only after the tab is selected and the list fills later, so
        // both are waited for.
        waitFor(() -> rows() == 1);
    }

    @Test
    public void projectsTabListsTheDemoProject() {
        assertEquals("Demo", title(0));
        assertEquals("Tracks: 6", ((TextView) list.getChildAt(0).findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void rowClickOpensTheEditor() {
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TrackEditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("demo", intent.getStringExtra("k_t_id"));
        assertEquals("Demo", intent.getStringExtra("k_title"));
    }

    @Test
    public void renameChangesTheRow() throws Exception {
        pickFromRowMenu(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etxt_name)).setText("My song");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new name must reach the row view, so the wait lays the list out again and rereads
        // the title.
        waitFor(() -> rows() == 1 && title(0).equals("My song"));
    }

    @Test
    public void duplicateAddsACopy() throws Exception {
        pickFromRowMenu(1);
        waitFor(() -> titles(list).size() == 2);
        assertTrue(titles(list).contains("Copy_Demo"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tapsOnTheRowsMoreButtonAndItsMenuDuplicate() throws Exception {
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(list.getChildAt(0).findViewById(R.id.more));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(EditorTestSupport.findList(popup.getContentView()).getChildAt(1));
        waitFor(() -> titles(list).contains("Copy_Demo"));
    }

    @Test
    public void deleteRemovesRowAndFolder() throws Exception {
        File folder = AppStateHolder.state.getProjectDir("demo"); // taken before the delete: getProjectDir makes the folder
        pickFromRowMenu(2);
        // Deletion must both empty the list and remove the folder; the wait holds until both are
        // true.
        waitFor(() -> titles(list).isEmpty() && !folder.exists());
    }

    @Test
    public void saveInTheEditorUpdatesTheRow() throws Exception {
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        TrackEditActivity editor = Robolectric.buildActivity(TrackEditActivity.class, intent).setup().get();
        waitFor(() -> editor.viewModel.trackInfo != null && editor.seekGroup.getLineCount() == 6);
        // The sidebar's divider opens a dialog, and its control, found by raw id, must add a
        // seventh track before the save, as the expected row text shows.
        editor.seekGroup.sidebar.getChildManager().divider.performClick();
        ShadowDialog.getLatestDialog().findViewById(2131297162).performClick();
        editor.findViewById(R.id.id_save).performClick();
        String sevenTracks = "Tracks: 7";
        // The home list must show the new track count after the editor saves, without the home
        // being rebuilt.
        waitFor(() -> rows() == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.txt_content)).getText().toString().equals(sevenTracks));
    }

    @Test
    public void searchFiltersTheProjects() throws Exception {
        fragment.getView().findViewById(R.id.open_card).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The search screen is asked for with index 0.
        assertEquals(0, intent.getIntExtra("k_index", -1));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        waitFor(() -> search.viewModel.fragment.getView() != null);
        RecyclerView results = search.viewModel.fragment.getView().findViewById(R.id.recycler_view);
        waitFor(() -> titles(results).size() == 1);
        EditText box = search.findViewById(R.id.search_view);
        box.setText("xyz");
        waitFor(() -> titles(results).isEmpty());
        // "DEM" must still find "Demo", so the filter matches regardless of letter case, and the
        // list refills after the empty result for "xyz".
        box.setText("DEM");
        waitFor(() -> titles(results).equals(Collections.singletonList("Demo")));
    }
}
