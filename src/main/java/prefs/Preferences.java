package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private SharedPreferences file. sharedPreferences, prefs and sp all point to the same
 * instance.
 */
public final class Preferences {
    public final SharedPreferences sharedPreferences;
    public final SharedPreferences prefs;
    public final SharedPreferences sp;
    public final int version;

    public Preferences(Context context, String name, int version) {
        this.sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.prefs = sharedPreferences;
        this.sp = sharedPreferences;
        this.version = version;
    }

    public final SharedPreferences getPreferences() {
        return sharedPreferences;
    }

    /**
     * Each put makes its own edit and applies it asynchronously, so several puts are separate
     * edits rather than one batch.
     */
    public final void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public final void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public final void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public final void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
