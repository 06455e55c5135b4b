// Stand-in for Google's User Messaging Platform (UMP) SDK (not on Maven Central).
package com.google.android.ump;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private ConsentForm() {
    }
}
