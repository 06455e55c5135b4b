/*
 * Function1 that dispatches on mode over four untyped objects given at construction. Modes 0 and 1
 * treat them as a progress dialog helper, an activity and two optional runnables. They dismiss the
 * dialog, then run the third object when the result path is null and the fourth when it is not.
 * Any other mode merges a result list into a shared list and removes one entry's key from a map of
 * pending work. Once that map is empty, it passes the combined list to a callback.
 */
package evnotec.tasks;

import android.app.Activity;
import android.util.Log;

import app.audio.ui.ProgressDialogHelper;

import kotlin.jvm.functions.Function1;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import v4.DensityUtils;

public final class CallbackAdapter implements Function1 {
    public final int mode;
    public final Object owner;
		public final Object context;
		public final Object onMissing;
		  public final Object onFound;
        
/**
 * Argument order matters, because each position is cast differently per mode and a mismatch fails
 * with ClassCastException only when invoke runs.
 */
public CallbackAdapter(Object object1, Object object2, Object object3, Object object4, int mode) {
        this.mode = mode;
        owner = object1;
        context = object2;
        onMissing = object3;
        onFound = object4;
    }

@Override
public Object invoke(Object object) {
        int kind = mode;
        Object object4 = onFound;
        Object object3 = onMissing;
        Object object2 = context;
        Object object1 = owner;
        switch (kind) {
            case 0:
                ProgressDialogHelper progressDialogHelper = (ProgressDialogHelper) object1;
                Activity activity = (Activity) object2;
                Runnable runnable = (Runnable) object3;
                Runnable runnable2 = (Runnable) object4;
                String path = (String) object;
                // Dismissing first means the dialog closes whether the result is a path or null.
                progressDialogHelper.dismissIfShowing(activity);
                if (path == null) {
                    if (runnable != null) {
                        runnable.run();
                    }
                } else if (runnable2 != null) {
                    runnable2.run();
                }
                return null;
            case 1:
                ProgressDialogHelper progressDialogHelper1 = (ProgressDialogHelper) object1;
                Activity activity1 = (Activity) object2;
                Runnable runnable3 = (Runnable) object3;
                Runnable runnable4 = (Runnable) object4;
                String path2 = (String) object;
                progressDialogHelper1.dismissIfShowing(activity1);
                if (path2 == null) {
                    if (runnable3 != null) {
                        runnable3.run();
                    }
                } else if (runnable4 != null) {
                    runnable4.run();
                }
                return null;
            default:
                List list = (List) object1;
                Map map = (Map) object2;
                Map.Entry entry = (Map.Entry) object3;
                Function1 callback = (Function1) object4;
                List list2 = (List) object;
                DensityUtils.checkParameterIsNotNull(list2, "list");
                list.addAll((Collection) list2);
                // Each reply removes its own key, so with two pending entries the first reply only
                // merges and the second empties the map and delivers a list holding both results.
                map.remove(entry.getKey());
                // all pending queries have answered
                if (map.isEmpty()) {
                    Log.d("billing", "billing querySkuDetails postValue " + list);
                    callback.invoke(list);
                }
                return Unit.INSTANCE;
        }
    }
}
