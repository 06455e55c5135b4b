package analytics;

import android.os.Bundle;

public interface TrackerListener {
    /**
     * Gets each event's name and its parameters as a Bundle.
     */
    void onEvent(String name, Bundle params);
}
