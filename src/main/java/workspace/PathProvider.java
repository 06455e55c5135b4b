package workspace;

import java.io.File;

import app.music.task.AppStateHolder;

public final class PathProvider {
    public static final PathProvider instance = new PathProvider();

    /**
     * The extension needs its dot, for example ".jpg". Two calls in the same millisecond with the
     * same extension get the same path.
     */
    public final String newPath(String extension) {
        File dir = new File(AppStateHolder.state.context.getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + extension).getAbsolutePath();
    }
}
