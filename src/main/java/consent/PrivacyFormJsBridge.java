package consent;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.android.ump.UserMessagingPlatform;

// Lets the privacy page open the consent SDK's privacy options ("PrivacyFormBridge" in the page's script).
public final class PrivacyFormJsBridge {
    public final Activity activity;

    public PrivacyFormJsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Page script calls this on a WebView background thread, so the form is shown through
     * runOnUiThread.
     */
    @JavascriptInterface
    public final void openUMPprivacySettings() {
        activity.runOnUiThread(() -> UserMessagingPlatform.showPrivacyOptionsForm(activity, error -> {
            // error is null on success; a failure is only logged.
            if (error != null) {
                Log.w("PrivacyForm", error.getMessage());
            }
        }));
    }
}
