package pelmeto.musicmaker.audioeditor.djmix.evnotec.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import app.music.task.TaskEventHandler;
import app.project.ProjectRepository;
import app.stem.model.MediaItem;
import app.stem.model.StemSelection;
import app.task.DbWriteTask;
import app.task.TaskManager;
import app.task.TaskManagerHolder;
import app.upload.SimpleUploadJob;

import download.FileUtils;
import download.ImageUploader;

import model.DownloadFile;
import model.DownloadSegment;
import model.DownloadTask;
import model.StemTypeInfo;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

/**
 * Lets the user pick a stem split for the chosen media and starts the separation task.
 */
public class SelectStemTypeVM extends ImportAudioVM {
    public boolean fromThirdParty;
    public ArrayList<MediaItem> mediaItems;
    public StemSelection selectedStem;
    /**
     * Two choices: 2 tracks (vocals and accompaniment) or 4. The label carries the comma-separated
     * stem names.
     */
    public final ArrayList<StemSelection> stemSelections = new ArrayList<>(2);
    public final MutableLiveData<Integer> progressLive = new MutableLiveData<>();
    public final MutableLiveData<Boolean> resultLive = new MutableLiveData<>();
    public final MutableLiveData<StemTypeInfo> stemInfo = new MutableLiveData<>();
    public String taskId = "";
    public String currentKey;
    public final TaskEventHandler taskListener = new TaskEventHandler(this, 1);
    // the upload of this view model's task, as its transfer reports it, in percent
    public final Observer<Object> uploadObserver = value -> {
        if (value instanceof SimpleUploadJob && ((SimpleUploadJob) value).taskId.equals(taskId)) {
            SimpleUploadJob upload = (SimpleUploadJob) value;
            // Only this task's upload counts. An unknown or zero total reports 100, e.g. 512 of
            // 2048 bytes gives 25.
            progressLive.setValue(upload.bytesTotal > 0 ? (int) (upload.bytesDone * 100 / upload.bytesTotal) : 100);
        }
    };

    public SelectStemTypeVM(@NonNull Application app) {
        super(app);
        stemSelections.add(stemType(app.getString(R.string.stem_type_vocals_accompaniment), "vocals,no_vocals", 2));
        stemSelections.add(stemType(app.getString(R.string.stem_type_four_stems), "vocals,drums,bass,other", 4));
        // Both registrations are on the shared manager; onCleared must remove both or this view
        // model outlives its screen.
        TaskManagerHolder.INSTANCE.listeners.add(taskListener);
        TaskManagerHolder.INSTANCE.updatesData.observeForever(uploadObserver);
    }

    private static StemSelection stemType(String name, String stems, int trackCount) {
        StemSelection selection = new StemSelection();
        selection.name = name;
        selection.label = stems;
        selection.trackCount = trackCount;
        return selection;
    }

    public final void startTask() {
        TaskManager manager = TaskManagerHolder.INSTANCE;
        // Only the first item is used; mediaItems and selectedStem must be set before calling.
        MediaItem media = mediaItems.get(0);
        String id = UUID.randomUUID().toString();
        // Without a media name, the file's base name becomes the title.
        String title = media.name == null ? FileUtils.getBaseName(media.path) : media.name;
        DownloadTask task = new DownloadTask(id, manager.idGenerator.nextId(), 1280, 256, 0, "", "", title, "", "",
                selectedStem.label, "", 1280, 0, 0, System.currentTimeMillis());
        task.files.add(new DownloadFile("input", media.path));
        task.segments.add(new DownloadSegment(0, "input", new File(media.path).getAbsolutePath()));
        // The id is stored before the task is dispatched, so the first update already matches.
        taskId = id;
        currentKey = id;
        // Clears any earlier result before the new task runs.
        resultLive.setValue(null);
        // Goes to the head of the list and into the id map.
        manager.tasks.add(0, task);
        manager.tasksById.put(id, task);
        // The database write and the project insert run through the background submitter.
        ImageUploader.INSTANCE.submit(new DbWriteTask(manager, task, 2), new com.google.firebase.sessions.e_2(8));
        ArrayList<DownloadTask> created = new ArrayList<>(1);
        created.add(task);
        ImageUploader.INSTANCE.submit(() -> {
            ProjectRepository.insertProjects(created);
            return null;
        }, new com.google.firebase.sessions.e_2(8));
        manager.dispatch(task);
        // postValue lets observers on any thread see the new list.
        manager.tasksData.postValue(manager.tasks);
    }

    @Override
    protected void onCleared() {
        TaskManagerHolder.INSTANCE.listeners.remove(taskListener);
        TaskManagerHolder.INSTANCE.updatesData.removeObserver(uploadObserver);
        super.onCleared();
    }
}
