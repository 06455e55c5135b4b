package com.google.firebase.crashlytics.internal.concurrency;

import java.util.List;

import app.project.ProjectRepository;
import app.project.SyncProjectsLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import v4.DensityUtils;

public final class b implements Function0 {
    public final int mode;

    public b(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        if (this.mode == 10) {
            // a separation task finished: bring the project rows' states up to date with the tasks
            List projects = ProjectRepository.projects;
            if (projects != null) {
                DensityUtils.launch(ProjectRepository.scope, null, null, new SyncProjectsLambda(projects, null), 3);
            }
        }
        return Unit.INSTANCE;
    }
}
