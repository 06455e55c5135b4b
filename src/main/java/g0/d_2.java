package g0;

import android.util.Log;

public final class d_2 {
    private d_2() {
    }

    /**
     * Logs at info level under the tag "pay".
     */
    public static void y(String message) {
        Log.i("pay", message);
    }
}
