package j2;

import android.app.Application;
import android.content.SharedPreferences;

import l2.BillingManager;

// The limited-sale pages' store connection, made once.
public final class BillingHelper {
    public static SharedPreferences preferences;
    private static BillingManager client;

    private BillingHelper() {
    }

    /**
     * Only the first call builds the client and opens the prefs; later calls change nothing, even
     * with another Application.
     */
    public static synchronized void initialize(Application application) {
        if (client == null) {
            preferences = application.getSharedPreferences("donate", 0);
            client = new BillingManager(application);
        }
    }

    public static BillingManager getClient() {
        return client;
    }
}
