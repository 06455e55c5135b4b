package consent;

import com.google.android.ump.ConsentInformation;

public final class ConsentHolder {
    /**
     * Static holder that stays null until something assigns it.
     */
    public static ConsentInformation consentInformation;

    private ConsentHolder() {
    }
}
