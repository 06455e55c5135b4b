package preload;

import android.content.Context;

import java.util.ArrayList;

import app.preset.data.ImageLoaderHolder;
import app.soundfx.model.EffectDescriptor;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Decodes the effect icons once so the effect panels open without a delay.
public final class ImageWarmupTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Context context;

    /**
     * completion is not used.
     */
    public ImageWarmupTask(Context context, Continuation<?> completion) {
        // Keeps the application context, so the task holds no activity while it runs.
        this.context = context.getApplicationContext();
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Iterates a copy, so changes to the shared cache during the loop do not affect this pass.
        for (EffectDescriptor descriptor : new ArrayList<>(ImageLoaderHolder.cache)) {
            if (descriptor.iconKey == null) {
                continue;
            }
            // getIdentifier returns 0 when no drawable has that name, and such icons are skipped.
            // The loaded drawable is thrown away; only the decode matters.
            int id = context.getResources().getIdentifier(descriptor.iconKey, "drawable", context.getPackageName());
            if (id != 0) {
                context.getDrawable(id);
            }
        }
        return Unit.INSTANCE;
    }
}
