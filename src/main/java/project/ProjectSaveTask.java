package project;

import app.project.MixProject;
import app.project.ProjectItem;
import app.project.ProjectRepository;

import download.FileUtils;

import java.io.File;
import java.util.Collections;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ProjectSaveTask implements Function2 {
    public final MixProject project;

    /**
     * continuation is not used.
     */
    public ProjectSaveTask(MixProject project, Continuation continuation) {
        this.project = project;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        save(this.project);
        return Unit.INSTANCE;
    }

    // Writes project.json and viewConfig.json and stores the new edit date and track count
    public static boolean save(MixProject project) {
        project.folder.mkdirs();
        // viewConfig.json is only written if project.json succeeded. The repository is updated
        // only when both files were written.
        boolean written = FileUtils.writeFile(project.toJson(), new File(project.folder, "project.json"), false)
                && FileUtils.writeFile(project.viewConfigJson(), new File(project.folder, "viewConfig.json"), false);
        if (written) {
            // Only the first entry with the same id gets the new edit date and track count, and
            // only that row goes to the database.
            for (Object o : ProjectRepository.projects) {
                ProjectItem item = (ProjectItem) o;
                if (item.id.equals(project.id)) {
                    item.editDate = System.currentTimeMillis();
                    item.trackCount = project.tracks.size();
                    ProjectRepository.getDatabase().projectDao().updateProjects(Collections.singletonList(item));
                    break;
                }
            }
        }
        return written;
    }
}
