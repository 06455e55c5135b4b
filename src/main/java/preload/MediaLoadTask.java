package preload;

import android.content.Context;

import app.preset.data.ImageLoaderHolder;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Loads the sound-effect catalogue and the stored presets the editor's panels show.
public final class MediaLoadTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Context context;

    public MediaLoadTask(Context context, Continuation<?> completion) {
        // Keeps the application context, so no activity is held during the load.
        this.context = context.getApplicationContext();
    }

    /**
     * Does the whole load in one call without suspending, and returns Unit as a finished coroutine
     * body.
     */
    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        ImageLoaderHolder.load(context);
        return Unit.INSTANCE;
    }
}
