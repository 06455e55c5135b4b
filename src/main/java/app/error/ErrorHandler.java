package app.error;

import app.project.ProjectRepository;
import app.project.SyncProjectsLambda;
import callback.ResultCallback;

import java.util.List;

import v4.DensityUtils;

public final class ErrorHandler implements ResultCallback {
    public final int mode;

    public ErrorHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object result) {
        // Mode 3 treats the result as a List and starts a sync in the repository scope. Other
        // modes only print a Throwable result and ignore anything else.
        if (this.mode == 3) {
            DensityUtils.launch(ProjectRepository.scope, null, null, new SyncProjectsLambda((List) result, null), 3);
            return null;
        }
        if (result instanceof Throwable) {
            ((Throwable) result).printStackTrace();
        }
        return null;
    }
}
