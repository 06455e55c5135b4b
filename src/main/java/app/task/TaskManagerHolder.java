/*
 * Wires the shared TaskManager exactly once. The first call to init creates its database helper,
 * configures the separation repository, registers a queue for each of the four steps, adds an
 * event listener and schedules the reload of saved tasks. A non-null dbHelper marks setup as done,
 * and init is synchronized so concurrent callers cannot register twice.
 */
package app.task;

import android.content.Context;

import api.LoaderConfig;

import app.media.download.DownloadManager;
import app.media.download.LocalFileLoader;
import app.media.download.NetworkLoader;
import app.music.task.SeparationResultParser;
import app.music.task.SeparationSubmitFactory;
import app.music.task.SeparationTaskRepository;
import app.music.task.TaskEventHandler;
import app.music.task.TaskRepositoryHolder;

import database.TaskDbHelper;

import download.ImageUploader;

import net.UrlChecker;

import registry.DownloadRegistry;

import signer.UriSigner;

public abstract class TaskManagerHolder {
    public static final TaskManager INSTANCE = new TaskManager();

    public static synchronized void init(Context context) {
        TaskManager manager = INSTANCE;
        // Later calls return at once, even when passed a different context.
        if (manager.dbHelper != null) {
            return;
        }
        manager.dbHelper = new TaskDbHelper(context);
        UrlChecker checker = new UrlChecker();
        SeparationTaskRepository repository = TaskRepositoryHolder.repository;
        repository.uriSigner = new UriSigner();
        repository.resultParser = new SeparationResultParser(repository.uriSigner);
        repository.resultSink = new LoaderConfig(repository.resultParser, "music_lab", "music_lab", 1, 3, new AdFormat(0));
        // Steps 256 and 1280 both use a DownloadManager sharing one UrlChecker; they differ in the
        // boolean flag, the "input" or "output" name and the last argument.
        manager.registerHandler(256, new DownloadManager(new DownloadRegistry(checker, false, "input"), new AdFormat(0), 1));
        manager.registerHandler(512, new LocalFileLoader(new LoaderConfig(new SeparationSubmitFactory(), "music_lab", "music_lab", 1, 3, new AdFormat(0))));
        manager.registerHandler(768, new NetworkLoader(repository.resultSink));
        manager.registerHandler(1280, new DownloadManager(new DownloadRegistry(checker, true, "output"), new AdFormat(24), 2));
        manager.listeners.add(new TaskEventHandler(repository, 0));
        // The reload is submitted after every handler is registered, so dispatch finds a queue for
        // each reloaded unfinished task.
        ImageUploader.INSTANCE.submit(new DbQueryTask(manager, 0), new com.google.firebase.sessions.e_2(8));
    }
}
