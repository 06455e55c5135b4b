package app.task;

import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.music.task.AppStateHolder;
import app.project.ProjectItem;
import app.project.ProjectRepository;
import app.stem.model.MediaItem;
import http2stream.AudioUtils;
import model.DownloadSegment;
import model.DownloadTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.HomeActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectStemTypeActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeToolsFragment;
import stubs.stemserver.StemServer;

/**
 * These import tests drive the screens against a local StemServer and run the system's ffmpeg,
 * which must be on the PATH.
 */
@RunWith(RobolectricTestRunner.class)
public class StemImportJobTest {
    private StemServer server;

    /** Each test's tasks run in the project store that a new process would have. */
    @Before
    public void startServer() throws Exception {
        EditorTestSupport.startProgram();
        // The stub server gets the same AudioUtils key seed as the app under test.
        server = new StemServer(Files.createTempDirectory("stemserver").toFile(), AudioUtils.getKeySeed());
        // Points the musiclab.api property at this test's own server.
        System.setProperty("musiclab.api", server.baseUrl());
    }

    @After
    public void tearDown() {
        // The field stays null when startProgram or the server's constructor threw, and the check
        // keeps teardown from hiding that first error.
        if (server != null) server.stop();
    }

    /**
     * Returns the row's state and trackCount read straight from the database, or null while the
     * project has no row yet. Callers that index the result must first wait for a row.
     */
    static int[] projectRow(String id) {
        try (Cursor c = ProjectRepository.getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT state, trackCount FROM ProjectItem WHERE id = ?", new Object[]{id})) {
            return c.moveToFirst() ? new int[]{c.getInt(0), c.getInt(1)} : null;
        }
    }

    /** home > Tools: the tab in a host activity. */
    static HomeToolsFragment openTools() {
        // A bare FragmentActivity hosts the tab, so none of the home activity's other pages are
        // created.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeToolsFragment tools = new HomeToolsFragment();
        // commitNow creates the fragment's view before the caller uses it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tools).commitNow();
        return tools;
    }

    /** Tools > import: the picked file opens the stem selector. */
    static SelectStemTypeActivity pick(HomeToolsFragment tools, File file) {
        // The item carries the file's length as its size, as a picker result would.
        MediaItem item = new MediaItem(file.getAbsolutePath());
        item.size = file.length();
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(item);
        tools.handleMediaResult(new Intent().putParcelableArrayListExtra("k_data", picked));
        // Robolectric only records the started intent. Each caller builds the selector itself from
        // that intent.
        Intent selector = shadowOf(tools.requireActivity()).getNextStartedActivity();
        assertEquals(SelectStemTypeActivity.class.getName(), selector.getComponent().getClassName());
        return Robolectric.buildActivity(SelectStemTypeActivity.class, selector).setup().get();
    }

    static void waitForProject(String id) throws InterruptedException {
        // This waits up to 600 rounds of 20 simulated seconds: 200 minutes of clock, about 30 s of
        // wall time.
        letTimePassUntil(() -> projectRow(id)[0] == 1);
        // The state is asserted again because letTimePassUntil gives up silently when its rounds
        // run out.
        assertEquals(1, projectRow(id)[0]);
    }

    /** While the server still separates, the poll asks again 20 s later: lets that time pass until the condition holds. */
    static void letTimePassUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Each round moves the main looper's clock 20 s, which is one poll interval.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    /** The Tools tab's list laid out on a phone's screen. */
    static RecyclerView layOut(RecyclerView list) {
        // The list gets an exact 1080x1920 measure and layout. Without a layout, RecyclerView
        // creates no child views and getChildCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void importedMp3BecomesProjectWithStemTracksThatSumToItsDecodedAudio() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File wav = new File(cache, "song.wav");
        // This is 1 s of 48 kHz stereo audio.
        writeWav(wav, 48000, 48000);
        File mp3 = ffmpeg(wav, new File(cache, "song.mp3"));

        SelectStemTypeActivity stems = pick(openTools(), mp3);
        // Confirm waits for the stored tasks to load, since that load clears the list and would
        // drop a task added before it.
        waitFor(() -> TaskManagerHolder.INSTANCE.tasksData.getValue() != null);
        // the upload reports its progress at most every 300 ms of the clock, which starts near 0 here
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        stems.confirmButton.performClick();
        String id = stems.viewModel.taskId;
        waitFor(() -> projectRow(id) != null);
        // The project row exists with state 0 before the separation ends.
        assertEquals(0, projectRow(id)[0]);

        DownloadTask task = (DownloadTask) TaskManagerHolder.INSTANCE.tasksById.get(id);
        waitForProject(id);
        assertEquals(3, task.state);
        // the upload dialog's bar followed the upload to its end
        assertEquals(100, stems.progressDialog.progressBar.getProgress());
        // There is one track per stem in the comma-separated label; for example "vocals,no_vocals"
        // gives 2.
        int stemCount = stems.viewModel.selectedStem.label.split(",").length;
        assertEquals(stemCount, projectRow(id)[1]);
        JSONObject project = new JSONObject(new String(Files.readAllBytes(
                new File(AppStateHolder.state.getProjectDir(id), "project.json").toPath())));
        assertEquals(stemCount, project.getJSONArray("tracks").length());

        // The stems are compared with ffmpeg's own decoding of the mp3, not with the wav, because
        // mp3 coding changes the samples. Raw s16le output has no header, hence offset 0.
        short[] decoded = samples(ffmpeg(mp3, new File(cache, "song.raw"), "-f", "s16le"), 0);
        short[] vocals = null, rest = null;
        for (DownloadSegment segment : task.segments) {
            // The stems are WAV files with a 44-byte header.
            if (segment.id.equals("vocals")) vocals = samples(new File(segment.localPath), 44);
            if (segment.id.equals("no_vocals")) rest = samples(new File(segment.localPath), 44);
        }
        // The two stems must add up to the decoded input sample for sample, with no tolerance.
        assertEquals(decoded.length, vocals.length);
        for (int i = 0; i < decoded.length; i++) {
            assertEquals(decoded[i], vocals[i] + rest[i]);
        }
    }

    /** Runs the system's ffmpeg from one file into another, the output's format from its name or the given options. */
    static File ffmpeg(File in, File out, String... options) throws Exception {
        // -i and the input come first, so the given options apply to the output.
        ArrayList<String> arguments = new ArrayList<>(Arrays.asList("-i", in.getPath()));
        arguments.addAll(Arrays.asList(options));
        return ffmpegTo(out, arguments.toArray(new String[0]));
    }

    /** Runs the system's ffmpeg with the given inputs and options into a file. */
    static File ffmpegTo(File out, String... arguments) throws Exception {
        // -v error keeps the log to errors. -y overwrites, since the tests reuse file names in the
        // cache directory.
        ArrayList<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(arguments));
        command.add(out.getPath());
        // A non-zero exit from ffmpeg fails the test here.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return out;
    }

    /** The 16-bit samples after a header of the given length. */
    static short[] samples(File file, int header) throws Exception {
        return EditorTestSupport.samples(Files.readAllBytes(file.toPath()), header);
    }

    @Test
    public void toolsTabListsTheTaskWhoseRowOpensTheResultAndWhoseMoreDeletesIt() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeToolsFragment tools = (HomeToolsFragment) home.viewModel.pageFragments.get(0);
        waitFor(() -> tools.getView() != null);
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.wav");
        // This is 2 s at 8 kHz.
        writeWav(wav, 8000, 16000);
        SelectStemTypeActivity stems = pick(tools, wav);
        waitFor(() -> TaskManagerHolder.INSTANCE.tasksData.getValue() != null);
        stems.confirmButton.performClick();
        String id = stems.viewModel.taskId;
        waitFor(() -> projectRow(id) != null);
        waitForProject(id);
        RecyclerView list = tools.getView().findViewById(R.id.home_tools_list);
        // the tools tab lists the separation tasks, not the demo project of the projects tab
        waitFor(() -> layOut(list).getChildCount() == 1 && ((ProjectItem) tools.adapter.getCurrentList().get(0)).state == 1);
        assertEquals(id, ((ProjectItem) tools.adapter.getCurrentList().get(0)).id);
        // once the upload is done the selector has brought the user back home
        assertEquals(HomeActivity.class.getName(), shadowOf(stems).getNextStartedActivity().getComponent().getClassName());

        // Tapping the row opens the editor on the project's id.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(TrackEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("k_t_id"));

        // The row's more button opens a popup menu, and the item at position 2 deletes the task.
        list.getChildAt(0).findViewById(R.id.more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditorTestSupport.findList(menu.getContentView()).performItemClick(null, 2, 2);
        // Both the list and the task map must lose the task.
        waitFor(() -> tools.adapter.getCurrentList().isEmpty() && !TaskManagerHolder.INSTANCE.tasksById.containsKey(id));
    }

    /** Tools > Import audio as the user does it: tap the button, pick the file in the system's picker; what the pick opens, or null. */
    static Intent pickThroughImport(HomeToolsFragment tools, File file) throws InterruptedException {
        // Granted up front, so the tap goes straight to the system picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO");
        tools.getView().findViewById(R.id.home_tools_import).performClick();
        ShadowActivity host = shadowOf(tools.requireActivity());
        Intent picker = host.getNextStartedActivityForResult().intent;
        // Takes any other recorded start off the queue, so the poll below sees only what the pick
        // opens.
        host.getNextStartedActivity();
        assertEquals(Arrays.asList("audio/*", "video/*"), Arrays.asList(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        // Resetting here keeps a toast from an earlier pick from being taken as this pick's
        // refusal.
        ShadowToast.reset();
        host.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent[] opened = new Intent[1];
        // The poll stops at the first started activity or the first toast. On a toast, opened
        // stays null, which marks a refusal.
        waitFor(() -> opened[0] != null || (opened[0] = host.getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != null);
        return opened[0];
    }

    @Test
    public void pickedVideoOpensTheSelectorWithItsAudioAsMp3AndItsSeparationFinishes() throws Exception {
        // The clip is 2 s of 440 Hz in AAC with a 64x64 video stream; -shortest ends the file with
        // the shorter stream.
        File mp4 = ffmpegTo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"),
                "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-f", "lavfi", "-i", "color=size=64x64:duration=2",
                "-c:a", "aac", "-c:v", "mpeg4", "-shortest");
        Intent selector = pickThroughImport(openTools(), mp4);
        assertNull(ShadowToast.getTextOfLatestToast());
        MediaItem audio = (MediaItem) selector.getParcelableArrayListExtra("k_data").get(0);
        // The audio is extracted to an mp3 under convert/<hex>/ and keeps the video's base name.
        assertTrue(audio.path.matches(".*/convert/[0-9a-f]+/clip\\.mp3"));
        assertEquals(2000, audio.getDuration(), 100);
        // a shorter video of the same name from another folder gets its own audio
        File other = new File(mp4.getParentFile(), "other/clip.mp4");
        other.getParentFile().mkdirs();
        ffmpegTo(other, "-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-f", "lavfi", "-i", "color=size=64x64:duration=1",
                "-c:a", "aac", "-c:v", "mpeg4", "-shortest");
        MediaItem otherAudio = (MediaItem) pickThroughImport(openTools(), other).getParcelableArrayListExtra("k_data").get(0);
        // 1000 ms shows the second pick did not reuse the first clip's mp3, even though the file
        // names match.
        assertEquals(1000, otherAudio.getDuration(), 100);

        // The selector is built from the first pick's intent, after the second pick.
        SelectStemTypeActivity stems = Robolectric.buildActivity(SelectStemTypeActivity.class, selector).setup().get();
        waitFor(() -> TaskManagerHolder.INSTANCE.tasksData.getValue() != null);
        stems.confirmButton.performClick();
        String id = stems.viewModel.taskId;
        waitFor(() -> projectRow(id) != null);
        waitForProject(id);
        assertEquals(3, ((DownloadTask) TaskManagerHolder.INSTANCE.tasksById.get(id)).state);
    }

    @Test
    public void pickedFlacOpensTheSelectorAsItIsWhileSilentAndNonAudioFilesAreRefused() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File wav = new File(cache, "song.wav");
        writeWav(wav, 8000, 8000);
        HomeToolsFragment tools = openTools();
        // A FLAC file with a space in its name is passed on with its path unchanged.
        Intent selector = pickThroughImport(tools, ffmpeg(wav, new File(cache, "song three.flac")));
        assertEquals(new File(cache, "song three.flac").getPath(),
                ((MediaItem) selector.getParcelableArrayListExtra("k_data").get(0)).path);

        // Silent AAC and a text file named .ogg must both be refused with the same toast.
        File silence = ffmpegTo(new File(cache, "silence.m4a"), "-f", "lavfi", "-i", "anullsrc=duration=2", "-c:a", "aac");
        File text = new File(cache, "notes.ogg");
        Files.write(text.toPath(), "notes, not sound".getBytes());
        for (File refused : new File[]{silence, text}) {
            assertNull(pickThroughImport(tools, refused));
            assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void pickedEmptyWavOpensTheSelectorAndItsTaskFailsWithoutEndingTheApp() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.wav");
        // The file has zero bytes.
        empty.createNewFile();
        SelectStemTypeActivity stems = Robolectric.buildActivity(SelectStemTypeActivity.class,
                pickThroughImport(openTools(), empty)).setup().get();
        waitFor(() -> TaskManagerHolder.INSTANCE.tasksData.getValue() != null);
        stems.confirmButton.performClick();
        DownloadTask task = (DownloadTask) TaskManagerHolder.INSTANCE.tasksById.get(stems.viewModel.taskId);
        // The empty input ends in task state 5 while the test process keeps running, and the
        // upload dialog still reaches 100.
        letTimePassUntil(() -> task.state == 5);
        assertEquals(5, task.state);
        assertEquals(100, stems.progressDialog.progressBar.getProgress());
    }

    /**
     * Writes a 16-bit stereo PCM WAV with a 44-byte header and frames*4 data bytes. Left is 440 Hz
     * plus 110 Hz and right is 440 Hz minus 110 Hz, so the channels differ; the peak of 11000 fits
     * in a short.
     */
    static void writeWav(File file, int rate, int frames) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 plus the data size, the byte rate is rate*4 and the block align is
        // 4. For example, rate 8000 with 16000 frames gives 64000 data bytes and a RIFF size of
        // 64036.
        b.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(rate).putInt(rate * 4).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes()).putInt(frames * 4);
        for (int i = 0; i < frames; i++) {
            double t = i / (double) rate;
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * t) + 3000 * Math.sin(2 * Math.PI * 110 * t)));
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * t) - 3000 * Math.sin(2 * Math.PI * 110 * t)));
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Truncating first means a longer earlier file with the same name leaves no tail
            // behind.
            raf.setLength(0);
            raf.write(b.array());
        }
    }
}
