package n2;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFormCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final int mode;

    public ConsentFormCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        // A null error means the form closed normally; errors are only logged, nothing else
        // reacts.
        if (error != null) {
            Log.w("Consent", "consent form: " + error.getErrorCode() + " " + error.getMessage());
        }
    }
}
