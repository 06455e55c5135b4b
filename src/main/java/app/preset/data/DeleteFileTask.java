package app.preset.data;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Deletes a replaced preset icon file in the background. */
public final class DeleteFileTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String path;

    /**
     * The completion argument is not kept.
     */
    public DeleteFileTask(String path, Continuation<?> completion) {
        this.path = path;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // The delete result is ignored, so a missing file or a failed delete passes silently.
        new File(path).delete();
        return Unit.INSTANCE;
    }
}
