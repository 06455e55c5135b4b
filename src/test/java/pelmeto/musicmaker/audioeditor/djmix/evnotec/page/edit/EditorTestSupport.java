/*
 * Shared helpers for the app tests: a program start that gives each test the project store a new
 * process would have, opening the demo project in the editor, simulated taps at a view's centre,
 * and polling waits that run the main looper. They also build and read 16-bit WAV data and compute
 * the expected mix of the editor's clips, so sound produced by the app can be compared sample by
 * sample. openDemo chains startProgram and openEditor, and every wait ends in an assertion.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.mix.MixItemData;
import app.mix.Track;
import app.music.task.AppBootstrap;
import app.music.task.AppStateHolder;
import app.project.ObserveProjectsLambdaKt;
import app.project.ProjectRepository;
import v4.DensityUtils;

/** The app tests' common steps: start the program as a new process would, open the demo project in the editor, wait. */
public final class EditorTestSupport {
    private EditorTestSupport() {
    }

    /** Statics outlive a test: gives the test the project store a new process would have and lets the first start copy the demo. */
    public static void startProgram() throws InterruptedException {
        // Only a database left by an earlier test is closed and cleared; on the first test the
        // store is still null and this step is skipped.
        if (ProjectRepository.database != null) {
            ProjectRepository.database.close();
            ProjectRepository.database = null;
            ObserveProjectsLambdaKt.observeProjects();
        }
        AppBootstrap.init();
        // The start is done once the preference "first_it_prj" reads false; until then the default
        // true keeps the wait going.
        waitFor(() -> !AppStateHolder.state.prefs.getPreferences().getBoolean("first_it_prj", true));
    }

    /**
     * Expects startProgram to have run so that the project "demo" exists; it builds the editor for
     * that id with the title "Demo" and returns once the track info is loaded and six lines are
     * shown.
     */
    public static TrackEditActivity openEditor() throws InterruptedException {
        Intent intent = DensityUtils.createIntent(RuntimeEnvironment.getApplication(), "edit")
                .putExtra("k_t_id", "demo").putExtra("k_title", "Demo");
        TrackEditActivity activity = Robolectric.buildActivity(TrackEditActivity.class, intent).setup().get();
        waitFor(() -> activity.viewModel.trackInfo != null && activity.seekGroup.getLineCount() == 6);
        return activity;
    }

    public static TrackEditActivity openDemo() throws InterruptedException {
        startProgram();
        return openEditor();
    }

    /** 16-bit samples of a PCM byte run from the given offset (a WAV's data starts at 44). */
    public static short[] samples(byte[] b, int from) {
        // An odd trailing byte is dropped by the integer division; for example 49 bytes read from
        // 44 give two samples.
        short[] s = new short[(b.length - from) / 2];
        ByteBuffer.wrap(b, from, b.length - from).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    /** A 16-bit 440 Hz tone of the given length, the same in each channel. */
    public static File toneWav(File file, int rate, int channels, int ms) throws IOException {
        // For 44100 Hz, two channels and 100 ms this gives 4410 frames of 4 bytes, a 17640-byte
        // data chunk and a RIFF size of 36 + 17640 = 17676.
        int frames = rate * ms / 1000, frameBytes = 2 * channels;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // DataOutputStream writes big-endian, and WAV fields are little-endian, so every
            // number is passed through reverseBytes.
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + frames * frameBytes));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) channels));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * frameBytes));
            out.writeShort(Short.reverseBytes((short) frameBytes));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(frames * frameBytes));
            for (int i = 0; i < frames; i++) {
                // A sine of amplitude 8000, well inside the 16-bit range, is computed once per
                // frame and written to every channel.
                short v = Short.reverseBytes((short) (8000 * Math.sin(i * 2 * Math.PI * 440 / rate)));
                for (int c = 0; c < channels; c++) {
                    out.writeShort(v);
                }
            }
        }
        return file;
    }

    /** The timeline's sound as the mixer makes it: every clip's samples at its place, summed and held to 16 bits. */
    public static short[] mixOfAllClips(TrackEditActivity activity) throws IOException {
        // The arithmetic works in steps of 96 shorts, which is 192 bytes, per millisecond: a clip
        // placed at 10 ms starts at sum index 960, and a rangeStart of 5 ms skips 960 bytes past
        // the 44-byte header.
        int[] sum = new int[activity.seekGroup.getDurationMs() * 96];
        for (Track line : activity.seekGroup.getMixLines()) {
            for (Object o : line.segments) {
                MixItemData clip = (MixItemData) o;
                // Every clip must end within getDurationMs, and its source must hold enough
                // samples past rangeStart, or the indexing throws.
                short[] s = EditorTestSupport.samples(Files.readAllBytes(new File(clip.sourcePath).toPath()), 44 + clip.rangeStart * 192);
                for (int i = 0; i < clip.duration * 96; i++) {
                    // Sums are kept as int so that adding clips cannot wrap around; the loop below
                    // clamps them, so 30000 plus 10000 becomes 32767.
                    sum[clip.startPosition * 96 + i] += s[i];
                }
            }
        }
        short[] mix = new short[sum.length];
        for (int i = 0; i < sum.length; i++) {
            mix[i] = (short) Math.max(-32768, Math.min(32767, sum[i]));
        }
        return mix;
    }

    /**
     * Searches depth first and returns the first ListView it meets, the view itself included; it
     * returns null when the tree holds none.
     */
    public static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger put down and lifted at the view's centre, sent to the root of the view's window. */
    public static void tap(View view) {
        View root = view.getRootView();
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(rootAt);
        // Coordinates are made relative to the root, since the events go to the root and must pass
        // down through the same hit testing a finger's touch would.
        float x = at[0] - rootAt[0] + view.getWidth() / 2f;
        float y = at[1] - rootAt[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up fall at the same point 50 ms apart, which a view treats as a click; the 300
        // ms of idling then runs the click handlers the views post.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 3000);
    }

    /**
     * Each try runs the main looper's pending work and then sleeps 10 ms so background threads can
     * move on; 3000 tries wait for about 30 seconds. The condition is checked once more at the
     * end, so a timeout fails the test instead of returning.
     */
    public static void waitFor(BooleanSupplier condition, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
