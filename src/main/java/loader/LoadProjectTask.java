package loader;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.project.MixProject;
import app.project.ProjectItem;
import app.project.ProjectRepository;

import java.util.ArrayList;
import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.TrackEditVM;

public final class LoadProjectTask implements Function2 {
    public final Intent intent;
    public final TrackEditVM viewModel;
    public final Function2 callback;

    public LoadProjectTask(Intent intent, TrackEditVM viewModel, Function2 callback, Continuation continuation) {
        this.intent = intent;
        this.viewModel = viewModel;
        this.callback = callback;
    }

    // Reads the project named by k_t_id, or starts a new one with the media of k_data; the callback gets both on the main thread
    @Override
    public final Object invoke(Object scope, Object continuation) {
        TrackEditVM vm = this.viewModel;
        ArrayList picked = this.intent.getParcelableArrayListExtra("k_data");
        // A missing k_data extra becomes an empty list, so the callback never gets null media.
        ArrayList media = picked != null ? picked : new ArrayList();
        MixProject project;
        // An empty artist means there is no saved project. A new one gets a random id, which is
        // stored back in artist, and is inserted in the database.
        if (vm.artist == null || vm.artist.length() == 0) {
            long now = System.currentTimeMillis();
            // album, when set, becomes the new project's title; otherwise a unique title is made
            // from "Project".
            String title = vm.album == null || vm.album.length() == 0 ? ProjectRepository.uniqueTitle("Project") : vm.album;
            ProjectItem item = new ProjectItem(UUID.randomUUID().toString(), 1, title, "", 0, 0, 0, now, now, "");
            vm.artist = item.id;
            project = new MixProject(item, (ArrayList) null);
            ProjectRepository.getDatabase().projectDao().insert(item);
        } else {
            // readProject may return null, and then trackInfo and the callback's project are null.
            project = ProjectRepository.readProject(vm.artist);
            if (project != null) {
                for (Object o : ProjectRepository.projects) {
                    ProjectItem item = (ProjectItem) o;
                    // There is no break, so the last matching entry with a non-empty taskId wins.
                    if (item.id.equals(project.id) && item.taskId.length() > 0) {
                        vm.title = item.taskId;
                    }
                }
            }
        }
        if (project != null && project.chordPath.length() > 0) {
            vm.genre = project.chordPath;
        }
        // Set even when null, so a failed read clears the previous project.
        vm.trackInfo = project;
        MixProject result = project;
        new Handler(Looper.getMainLooper()).post(() -> this.callback.invoke(result, media));
        return Unit.INSTANCE;
    }
}
