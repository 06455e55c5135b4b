/*
 * Handles the web page screen's buttons: code 0 closes the activity, and any other code retries
 * the page load.
 */
package app.splash;

import android.view.View;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.WebActivity;

public final class WebActivityClickListener implements View.OnClickListener {

    public final int action;
    public final WebActivity activity;

    public WebActivityClickListener(WebActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:

                activity.finish();
                break;
            default:

                // errorView is null-checked, but loadingView and webView are used directly and
                // must exist.
                if(activity.errorView != null)
                    activity.errorView.setVisibility(View.GONE);
                activity.loadingView.setVisibility(View.VISIBLE);
                // onPageFinished in WebActivityViewClient hides the loading view again once the
                // reload ends.
                activity.webView.reload();
                break;
        }
    }
}
