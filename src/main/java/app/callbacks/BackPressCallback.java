/*
 * Handles back presses by casting the stored BaseActivity to the subclass that kind selects. Kind
 * 0 defers to the subscription page's own back handling. Kind 1 finishes the audio preview or
 * shows an ad first. Any other kind gives a double-press-to-leave on the home page. A kind paired
 * with the wrong activity type fails with ClassCastException only when back is pressed.
 */
package app.callbacks;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.dorvirix.billing.BaseSubActivity;

import editor.EditorCallbacks;
import app.splash.AudioPreviewRunnable;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AudioPreviewActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.HomeActivity;

/**
 * Merged {@link OnBackPressedCallback} callbacks.
 */
@SuppressWarnings({"unused", "deprecation"})
public final class BackPressCallback extends OnBackPressedCallback {

    public final BaseActivity activity;
    public final int kind;

    public BackPressCallback(BaseActivity activity, int kind) {
        // Passing true makes the callback enabled from the start, so it intercepts back presses as
        // soon as it is added to a dispatcher.
        super(true);
        this.kind = kind;
        this.activity = activity;
    }


    @Override
    public final void handleOnBackPressed() {
        switch (kind) {
            case 0: {
                ((BaseSubActivity) activity).onBackRequested();
                break;
            }
            case 1: {
                AudioPreviewActivity preview = (AudioPreviewActivity) activity;
                if (preview.exitAllowed) {
                    preview.finishPreview();
                } else {
                    // While exit is not allowed, an ad keyed "play_back" is requested, with
                    // AudioPreviewRunnable kinds 0 and 1 passed as the two follow-up actions that
                    // loadAdAndShow chooses between.
                    EditorCallbacks.loadAdAndShow(preview, "play_back", new AudioPreviewRunnable(preview, 0), new AudioPreviewRunnable(preview, 1));
                }
                break;
            }
            default: {
                // A second back press within two seconds sends the app to the home screen.
                long now = SystemClock.elapsedRealtime();
                HomeActivity home = (HomeActivity) activity;
                // Example: with a stored time of 3500 ms, a press at 5000 ms gives 5500 > 5000, so
                // the launcher intent is sent. A press at 6000 ms fails the test, stores 6000 and
                // shows the toast.
                if (home.lastBackPressTime + 2000L > now) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        home.startActivity(intent);
                    } catch (Exception e) {
                        // If starting the home intent throws, finishing the home activity is the
                        // fallback way out.
                        home.finish();
                    }
                } else {
                    home.lastBackPressTime = now;
                    Toast.makeText(home.getApplication(), 2131886653, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
