/*
 * Keeps the app-wide project list and its Room database, and turns finished download tasks into
 * stored project records. The static block creates the single instance, a coroutine scope built on
 * the IO dispatcher, an empty project list and a MediatorLiveData, then launches
 * ObserveProjectsLambda on the main dispatcher. As a TaskListener it reacts to each task change: a
 * completed task launches UpdateClipCountLambda, and any other change re-posts the current list.
 * Each project's files live in a folder taken from the app state by id: project.json,
 * viewConfig.json and Extra/chord.txt. The database opens on the first getDatabase call and is
 * cached in a static field.
 */
package app.project;

import android.content.Context;

import androidx.lifecycle.MediatorLiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.music.task.AppStateHolder;
import app.task.TaskListener;
import app.task.TaskManager;
import app.task.TaskManagerHolder;
import download.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.DownloadTask;

import kotlin.ResultKt;
import kotlin.collections.EmptyList;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import common.CollectionUtils;
import v4.DensityUtils;
import v4.ListUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.draft.bean.ProjectDatabase;

public final class ProjectRepository implements TaskListener {
    public static final ProjectRepository instance;
    public static ProjectDatabase database;
    /**
     * Starts as the shared empty list; uniqueTitle casts its elements to ProjectItem, so only
     * ProjectItem objects may be stored here.
     */
    public static List projects;
    public static final CoroutineScope scope;
    public final static MediatorLiveData projectsLiveData;

    static {
        ProjectRepository repo = new ProjectRepository();
        instance = repo;
        scope = DensityUtils.createScope(Dispatchers.getIO());
        projects = EmptyList.INSTANCE;
        projectsLiveData = new MediatorLiveData();
        ObserveProjectsLambda observeProjects = new ObserveProjectsLambda(2, null);
        // This is the last statement of the static block, so scope, projects and projectsLiveData
        // are already assigned when the coroutine is started.
        DensityUtils.launch(scope, Dispatchers.getMain(), null, observeProjects, 2);
    }

    @Override
    public final void onTaskChanged(DownloadTask task) {
        // Completion decides the path: completed tasks get background work in the scope, and other
        // changes only refresh observers.
        boolean ready = TaskManager.isCompleted(task);
        if (ready) {
            UpdateClipCountLambda updateClips = new UpdateClipCountLambda(task, null);
            DensityUtils.launch(scope, null, null, updateClips, 3);
        } else {
            // postValue may be called from any thread, unlike setValue, so this works whichever
            // thread reports the change.
            projectsLiveData.postValue(ListUtils.toList((Iterable) projects));
        }
    }

    /**
     * Keeps only tasks whose type is 1280, maps each one to a ProjectItem and inserts the whole
     * batch in one transaction; if no task matches, nothing is written.
     */
    public static final void insertProjects(List tasks) {
        Iterable allTasks = (Iterable) tasks;
        ArrayList newProjects = new ArrayList();
        for (Object taskObj : allTasks) {
            DownloadTask task = (DownloadTask) taskObj;
            if (task.type == 1280) {
                newProjects.add(taskObj);
            }
        }
        // Convert tasks to ProjectItems
        int capacity = CollectionUtils.collectionSizeOrDefault(newProjects, 10);
        // Sized from the filtered list, so each kept task fills one slot and no resize is needed.
        ArrayList projectItems = new ArrayList(capacity);
        for (DownloadTask task : (ArrayList<DownloadTask>) newProjects) {
            // Read once per task and used for both time fields, so tasks in one batch may get
            // slightly different stamps.
            long now = System.currentTimeMillis();
            String id = task.id;
            String title = task.title;
            String taskId = task.id;
            int mode = task.step;
            int quality = task.state;
            // Starting count from the task's segments; prepareProject later replaces it with the
            // built project's track count.
            int trackCount = task.segments.size();
            projectItems.add(new ProjectItem(id, 0, title, taskId, mode, quality, trackCount, now, now, ""));
        }

        // Skipping an empty batch avoids opening a transaction that would write nothing.
        if (!projectItems.isEmpty()) {
            ProjectItemDao dao = getDatabase().projectDao();
            ((RoomDatabase) dao.__db).assertNotSuspendingTransaction();
            ((RoomDatabase) dao.__db).beginTransaction();
            // endTransaction in finally rolls back unless setTransactionSuccessful was reached, so
            // a failed insert leaves no partial batch.
            try {
                ((EntityInsertionAdapter) dao.__insertAdapterOfProjectItem).insertAndReturnIdsList(projectItems);
                ((RoomDatabase) dao.__db).setTransactionSuccessful();
            } finally {
                ((RoomDatabase) dao.__db).endTransaction();
            }
        }
    }

    // One run at a time: a second run on the same task finds the stems the first one moved.
    public static synchronized MixProject prepareProject(ProjectItem item, DownloadTask task) {
        // The JSON goes to project.json in the project's own folder; only a successful write
        // updates the item and notifies the task manager.
        MixProject project = new MixProject(item, task);
        String json = project.toJson();
        File configFile = new File(project.folder, "project.json");
        boolean written = FileUtils.writeFile(json, configFile, false);
        if (written) {
            // This changes only the in-memory item; nothing here saves it to the database.
            item.trackCount = project.tracks.size();
            TaskManagerHolder.INSTANCE.update(task.id);
        } else {
            // Callers must treat null as "config not written"; the item keeps its old track count.
            project = null;
        }
        return project;
    }

    /**
     * Lazy open: the first call needs AppStateHolder.state to supply a Context.
     */
    public static ProjectDatabase getDatabase() {
        ProjectDatabase current = database;
        if (current != null) {
            return current;
        }
        Context ctx = AppStateHolder.state.getContext();
        RoomDatabase.Builder builder = Room.databaseBuilder(ctx, ProjectDatabase.class, "projects");
        ProjectDatabase created = (ProjectDatabase) builder.build();
        database = created;
        return created;
    }

    // Returns the chord file of the project with the given `id`, creating its folder
    public static final File getChordFile(String id) {
        File projectDir = AppStateHolder.state.getProjectDir(id);
        File chordFile = new File(projectDir, "Extra/chord.txt");
        File parentDir = chordFile.getParentFile();

        // Only the folder is made; the chord file itself is not created, so the returned path may
        // not exist yet.
        if (parentDir != null) {
            parentDir.mkdirs();
        }
        return chordFile;
    }

    // Returns a title that no existing project uses yet
    public static String uniqueTitle(String title) {
        // Example: for "Song", with "Song" and "Song_1" taken, the first pass fails, then "Song_1"
        // fails, and "Song_2" is returned.
        String uniqueTitle = title;
        int counter = 0;

        while (true) {
            // The whole list is scanned again for each candidate, so cost grows with list size
            // times the number of suffixes tried.
            Iterator iterator = ((Iterable) projects).iterator();
            Object match = null;

            while (iterator.hasNext()) {
                Object next = iterator.next();
                ProjectItem projectItem = (ProjectItem) next;
                if (DensityUtils.areEqual(projectItem.title, uniqueTitle)) {
                    match = next;
                    break;
                }
            }

            if (match == null) {
                return uniqueTitle;
            }
            // If title already exists, add a counter
            counter++;
            // The suffix always goes on the original title, never on the previous candidate, so
            // names never become "Song_1_2".
            uniqueTitle = title + "_" + counter;
        }
    }

    // Reads a saved project, or returns null if it is missing or broken
    public static MixProject readProject(String id) {
        try {
            File projectDir = AppStateHolder.state.getProjectDir(id);
            File projectFile = new File(projectDir, "project.json");
            String projectJson = FileUtils.readFile(projectFile);

            // Only project.json decides success; viewConfig.json is read and passed on whatever
            // readFile returns for it.
            if (projectJson != null) {
                File viewConfigFile = new File(projectDir, "viewConfig.json");
                String extraJson = FileUtils.readFile(viewConfigFile);
                return new MixProject(projectJson, extraJson);
            }
        } catch (Throwable e) {
            // Any failure, including one thrown while building the MixProject, ends in the null
            // return below.
            ResultKt.createFailure(e);
        }

        return null;
    }
}
