package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import v4.DensityUtils;

public final class UiUtils {
    /**
     * One main-thread Handler for all callers, created when the class loads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UiUtils() {
    }

    public static Locale getLocale(Context context) {
        return DensityUtils.getLocale(context);
    }

    public static float dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static Handler mainHandler() {
        return MAIN;
    }
}
