package app.audio;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.music.task.AppStateHolder;
import chordmodel.Chord;
import com.google.firebase.datastorage.DispatchingLambda;

public final class ChordLoader {
    public static final ChordLoader INSTANCE = new ChordLoader();
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    public final HashMap cache = new HashMap();
    public final AtomicBoolean busy = new AtomicBoolean(false);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static String buildPath(Chord chord) {
        // Fingering files live at chords/<name>.txt under the app's files directory.
        return new File(new File(AppStateHolder.state.context.getFilesDir(), "chords"), chord.name + ".txt").getAbsolutePath();
    }

    public final void processQueue() {
        ChordRequest next = (ChordRequest) queue.peek();
        // peek leaves the request queued. busy keeps a second call from starting another load
        // while one is running.
        if (next == null || !busy.compareAndSet(false, true)) {
            return;
        }
        executor.execute(() -> {
            boolean loaded = load(next.chord);
            // The load result is handed back on the main thread.
            handler.post(() -> new DispatchingLambda(this, 23).invoke(loaded));
        });
    }

    // the fingering file holds two lines of comma-separated frets: where each string starts and ends
    private static boolean load(Chord chord) {
        // A missing file, fewer than two lines or a non-number gives false instead of throwing.
        try {
            List<String> lines = Files.readAllLines(new File(buildPath(chord)).toPath());
            // If the second line fails to parse, first has already been replaced.
            chord.first = frets(lines.get(0));
            chord.second = frets(lines.get(1));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static int[] frets(String line) {
        String[] parts = line.trim().split(",");
        int[] frets = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            frets[i] = Integer.parseInt(parts[i].trim());
        }
        return frets;
    }
}
