package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import app.media.download.DownloadManager;
import workspace.ChordManagers;
import app.music.task.SeparationTaskRepository;
import app.project.DeleteProjectsLambdaKt;
import app.project.ProjectItem;
import download.ImageUploader;
import http2stream.AudioUtils;
import model.DownloadFile;
import model.DownloadSegment;
import model.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectStemTypeActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeToolsFragment;
import stubs.stemserver.StemServer;

/**
 * These tests drive TaskManager directly against a stub StemServer. Only the last test goes
 * through the selector screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StemSeparationTaskTest {
    private StemServer server;
    private File input;

    @Before
    public void setUp() throws Exception {
        File root = Files.createTempDirectory("stemserver").toFile();
        server = new StemServer(root, AudioUtils.getKeySeed());
        System.setProperty("musiclab.api", server.baseUrl());
        input = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.wav");
        StemImportJobTest.writeWav(input, 8000, 8000);
        TaskManagerHolder.init(RuntimeEnvironment.getApplication());
        // the stored tasks load first (that load clears the list), as before a user can start one
        for (int i = 0; i < 600 && TaskManagerHolder.INSTANCE.tasksData.getValue() == null; i++) {
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() throws Exception {
        // the chord request a finished task starts answers before the server goes (the app's process outlives it)
        for (int i = 0; i < 600 && !ChordManagers.manager.requests.isEmpty(); i++) {
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /**
     * Builds a task with a unique "t"+nanoTime id, the input wav as its only file and segment, and
     * the stems vocals,no_vocals. It is put in both tasks and tasksById before dispatch.
     */
    private DownloadTask start() {
        TaskManager manager = TaskManagerHolder.INSTANCE;
        DownloadTask task = new DownloadTask("t" + System.nanoTime(), manager.idGenerator.nextId(), 1280, 256, 0, "", "",
                "song", "", "", "vocals,no_vocals", "", 1280, 0, 0, System.currentTimeMillis());
        task.files.add(new DownloadFile("input", input.getAbsolutePath()));
        task.segments.add(new DownloadSegment(0, "input", input.getAbsolutePath()));
        manager.tasks.add(task);
        manager.tasksById.put(task.id, task);
        manager.dispatch(task);
        return task;
    }

    /**
     * Polls for up to 600 rounds (30 s of wall time, 200 simulated minutes) until both step and
     * state match. The asserts then report the actual values on a timeout.
     */
    private void waitFor(DownloadTask task, int step, int state) throws InterruptedException {
        for (int i = 0; i < 600 && !(task.step == step && task.state == state); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(step, task.step);
        assertEquals(state, task.state);
    }

    @Test
    public void wavGoesThroughUploadProcessingAndDownloadIntoTwoStemsThatSumToTheInput() throws Exception {
        DownloadTask task = start();
        waitFor(task, 1280, 3);
        short[] vocals = null;
        short[] rest = null;
        for (DownloadSegment segment : task.segments) {
            if (segment.id.equals("vocals")) vocals = samples(new File(segment.localPath));
            if (segment.id.equals("no_vocals")) rest = samples(new File(segment.localPath));
        }
        short[] original = samples(input);
        assertEquals(original.length, vocals.length);
        for (int i = 0; i < original.length; i++) {
            // With no lossy step in between, the stems sum exactly to the wav input.
            assertEquals(original[i], vocals[i] + rest[i]);
        }
    }

    @Test
    public void failedDownloadIsRetried() throws Exception {
        // The stub server fails one download.
        server.failDownloads.set(1);
        DownloadTask task = start();
        DownloadManager downloads = (DownloadManager) TaskManagerHolder.INSTANCE.handlers.get(1280);
        // the cancelled sibling download reports back before the user can press retry
        for (int i = 0; i < 600 && !(task.step == 1280 && task.errorCode != 0 && task.state != 1
                && !downloads.activeTasks.containsKey(task.id)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
        }
        assertEquals(1280, task.step);
        assertTrue(task.errorCode != 0);
        assertEquals(5, task.state);
        // Runs the pending main-thread work before the retry.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        SeparationTaskRepository.retryTask(task.id);
        waitFor(task, 1280, 3);
    }

    @Test
    public void finishedTaskWithoutChordGetsItsChordResult() throws Exception {
        DownloadTask task = start();
        waitFor(task, 1280, 3);
        // Removes the chord segment and reposts the list, so the manager sees a finished task that
        // has no chord.
        task.segments.removeIf(segment -> segment.id.equals("chord"));
        TaskManagerHolder.INSTANCE.tasksData.postValue(TaskManagerHolder.INSTANCE.tasks);
        for (int i = 0; i < 600 && task.segments.stream().noneMatch(segment -> segment.id.equals("chord")); i++) {
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        DownloadSegment chord = task.segments.stream().filter(segment -> segment.id.equals("chord")).findFirst().get();
        // The chord result must be a non-empty file.
        assertTrue(new File(chord.localPath).length() > 0);
    }

    @Test
    public void secondImportWhileOneRunsStartsAndDeletingTheRunningTaskLeavesNothingOfIt() throws Exception {
        HomeToolsFragment tools = StemImportJobTest.openTools();
        SelectStemTypeActivity first = StemImportJobTest.pick(tools, input);
        first.confirmButton.performClick();
        DownloadTask task = (DownloadTask) TaskManagerHolder.INSTANCE.tasksById.get(first.viewModel.taskId);
        // a second import while the first runs: its selector sees the first task's steps before its own Confirm
        SelectStemTypeActivity second = StemImportJobTest.pick(tools, input);
        // The second Confirm waits until the first task has reached step 768.
        EditorTestSupport.waitFor(() -> task.step >= 768);
        second.confirmButton.performClick();
        DownloadTask next = (DownloadTask) TaskManagerHolder.INSTANCE.tasksById.get(second.viewModel.taskId);
        // the project list's delete
        ImageUploader.INSTANCE.submit(() -> {
            // The ProjectItem uses the task's id as its id.
            DeleteProjectsLambdaKt.deleteProjects(Collections.singletonList(new ProjectItem(task.id, 0, task.title, task.id, 0, 0, 2, 0, 0, "")));
            return null;
        }, null);
        // the second task runs to its end, and with it the time in which the first one's poll would have asked again
        waitFor(next, 1280, 3);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Neither the task's directory nor its project directory is left behind.
        assertFalse(new File(files, "tasks/" + task.id).exists());
        assertFalse(new File(files, "projects/" + task.id).exists());
        assertFalse(TaskManagerHolder.INSTANCE.tasksById.containsKey(task.id));
    }

    private static short[] samples(File wav) throws Exception {
        return StemImportJobTest.samples(wav, 44);
    }
}
