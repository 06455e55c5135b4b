package com.applovin.impl.sdk.ad;

import android.util.Log;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import java.util.Locale;

import consent.ConsentHolder;

public final class g_2 implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener, LabelFormatter {
    public final int mode;

    public g_2(int mode) {
        this.mode = mode;
    }

    // 15: the consent info of the splash is up to date
    @Override
    public final void onConsentInfoUpdateSuccess() {
        // This only logs. Nothing here starts a consent form or an ad request.
        Log.d("Consent", "consent status " + ConsentHolder.consentInformation.getConsentStatus()
                + ", can request ads " + ConsentHolder.consentInformation.canRequestAds());
    }

    // 16: the consent info update of the splash failed
    @Override
    public final void onConsentInfoUpdateFailure(FormError error) {
        // A failed update is only logged and is never retried here.
        Log.w("Consent", "consent info update failed: " + error.getErrorCode() + " " + error.getMessage());
    }

    // 29: the left volume of the jukebox, in percent
    @Override
    public final String getFormattedValue(float value) {
        // The slider value is a fraction. Example: 0.456 becomes round(45.6) = 46, shown as "46%".
        return String.format(Locale.US, "%d%%", Math.round(value * 100));
    }
}
