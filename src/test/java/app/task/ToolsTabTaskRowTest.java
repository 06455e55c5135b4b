package app.task;

import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import http2stream.AudioUtils;
import model.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectStemTypeActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeToolsFragment;
import stubs.stemserver.StemServer;

/**
 * A class of its own, so that its project is the first of its JVM: the project list's LiveData is static,
 * and a value an earlier test left posted is dropped with that test's main looper, which stops the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTabTaskRowTest {
    private StemServer server;

    @Before
    public void startServer() throws Exception {
        server = new StemServer(Files.createTempDirectory("stemserver").toFile(), AudioUtils.getKeySeed());
        System.setProperty("musiclab.api", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first row's status text, or null while the list has no row. Laying out first is
     * what creates the rows.
     */
    private static String status(RecyclerView list) {
        return StemImportJobTest.layOut(list).getChildCount() == 0 ? null
                : ((TextView) list.getChildAt(0).findViewById(R.id.task_status)).getText().toString();
    }

    @Test
    public void rowReadsInProgressWhileTheTaskRunsAndFailedWithRetryWhenItsDownloadFails() throws Exception {
        // With one download failing, the row goes from in progress to failed.
        server.failDownloads.set(1);
        HomeToolsFragment tools = StemImportJobTest.openTools();
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.wav");
        StemImportJobTest.writeWav(wav, 8000, 8000);
        SelectStemTypeActivity stems = StemImportJobTest.pick(tools, wav);
        waitFor(() -> TaskManagerHolder.INSTANCE.tasksData.getValue() != null);
        stems.confirmButton.performClick();
        DownloadTask task = (DownloadTask) TaskManagerHolder.INSTANCE.tasksById.get(stems.viewModel.taskId);
        RecyclerView list = tools.getView().findViewById(R.id.home_tools_list);
        StemImportJobTest.letTimePassUntil(() -> "Stem separation: In progress\u2026".equals(status(list)));
        assertEquals("Stem separation: In progress\u2026", status(list));
        // Waits on the task state and the text together, because the row's text can change after
        // the state does.
        StemImportJobTest.letTimePassUntil(() -> task.state == 5 && "Stem separation: Failed. Tap to try again.".equals(status(list)));
        assertEquals("Stem separation: Failed. Tap to try again.", status(list));
        // The action view must be visible on a failed row.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.task_action).getVisibility());
    }
}
