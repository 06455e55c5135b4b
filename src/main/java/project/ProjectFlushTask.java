package project;

import app.project.MediaFileFilter;
import app.project.MixProject;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ProjectFlushTask implements Function2 {
    public final MixProject project;

    /**
     * continuation is not used.
     */
    public ProjectFlushTask(MixProject project, Continuation continuation) {
        this.project = project;
    }

    // Removes the media files that no clip of the project uses any more
    @Override
    public final Object invoke(Object scope, Object continuation) {
        // listFiles returns null when Medias is missing or unreadable. The filter picks the files
        // from the project's tracks.
        File[] unused = new File(this.project.folder, "Medias").listFiles(new MediaFileFilter(this.project.tracks));
        if (unused != null) {
            for (File file : unused) {
                // The result of delete is ignored, so a file that cannot be removed stays in the
                // folder.
                file.delete();
            }
        }
        return Unit.INSTANCE;
    }
}
