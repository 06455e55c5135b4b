package util;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

import app.music.task.AppStateHolder;
import v4.DensityUtils;

// the phone-pay version's settings ("bp_prefs") and toasts
public final class AppUtils {
    private AppUtils() {
    }

    private static SharedPreferences prefs() {
        return AppStateHolder.state.getContext().getSharedPreferences("bp_prefs", 0);
    }

    /**
     * Returns defaultValue unless the stored value has exactly the same class, so an Integer
     * stored under a Long default gives the default. defaultValue must not be null.
     */
    public static Object getPref(Object defaultValue, String key) {
        Object value = prefs().getAll().get(key);
        return value != null && defaultValue.getClass().isInstance(value) ? value : defaultValue;
    }

    /**
     * Long, Boolean and Integer keep their types. Anything else, including Float and null, is
     * stored as String.valueOf text, so null becomes "null".
     */
    public static void putPref(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply() writes to disk in the background. Reads in this process see the change at once.
        editor.apply();
    }

    public static void toast(int resId) {
        DensityUtils.showToast(AppStateHolder.state.getContext(), resId);
    }

    /**
     * Fixed-size list backed by the array.
     */
    public static List asList(Object[] items) {
        return Arrays.asList(items);
    }
}
