/*
 * Controls navigation and page state in the app's WebView. When any page finishes, it hides the
 * loading view. On the privacy page it may add a link that opens the consent settings. It routes
 * payment and app-launch URLs to other apps, loads every other URL in the same WebView, and
 * switches to the activity's error view when loading fails.
 */
package app.splash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import consent.ConsentHolder;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.WebActivity;

public final class WebActivityViewClient extends WebViewClient {

    public final WebActivity activity;

    public WebActivityViewClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebActivity activity = this.activity;
        // The loading view is hidden for every finished page, before the URL is checked.
        activity.loadingView.setVisibility(View.GONE);
        WebView webView = activity.webView;
        // A null URL is skipped, and only a URL containing the privacy page path gets the extra
        // link.
        if (url != null && url.contains("privacy/gp_index.html")) {
            Context context = webView.getContext();
            ConsentInformation.PrivacyOptionsRequirementStatus status = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
            if (ConsentHolder.consentInformation == null) {
                // The shared ConsentInformation is created once, from the application context, and
                // reused on later pages.
                ConsentHolder.consentInformation = UserMessagingPlatform.getConsentInformation(context.getApplicationContext());
            }
            // The link is added only while the consent SDK reports that privacy options are
            // REQUIRED.
            if (status == ConsentHolder.consentInformation.getPrivacyOptionsRequirementStatus()) {
                // The script appends a paragraph whose click calls
                // window.PrivacyFormBridge.openUMPprivacySettings(), so the link does nothing
                // unless a JavaScript object with that name exists in the page. Each finished load
                // of the page runs the script again.
                webView.evaluateJavascript(
                        "javascript:(function(){document.body.innerHTML += '<p onclick=\"" +
                                "window.PrivacyFormBridge.openUMPprivacySettings()" +
                                "\"  style=\"color:blue;text-align:center\">Privacy Settings" +
                                "</p>';})()",
                        null
                );
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default WebViewClient behavior applies, and that cancels the load.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        WebActivity activity = this.activity;
        // URLs with the two payment schemes skip the WebView and go to an ACTION_VIEW intent.
        if (!url.startsWith("weixin://wap/pay?") &&
                !url.startsWith("alipays://platformapi/startApp?")) {
            // The intent path is taken for any URL containing both "platformapi" and "startapp".
            // The first contains test is already covered by the second, so plain URLs go to
            // loadUrl.
            if (!url.contains("platformapi/startapp") &&
                    (!url.contains("platformapi") ||
                            !url.contains("startapp"))) {
                view.loadUrl(url);
                return true;
            } else {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // With the BROWSABLE category and both the component and the selector cleared,
                    // the parsed intent can only reach activities that accept browsable links.
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // When parsing or launching fails, the code falls through to loading the URL
                    // in the WebView.
                    e.printStackTrace();
                }
            }
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                activity.startActivity(intent);
            } catch (Exception ignored) {

            }
            // true is returned even if no app accepted the payment intent, so the WebView does not
            // load that URL.
            return true;
        }
        view.loadUrl(url);
        // Every path returns true because this client performs each navigation itself.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The older callback shows the error view for any failed load.
        WebActivity.showErrorView(activity);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The newer callback reacts only to main-frame failures, so a broken image or script
        // leaves the page showing.
        if (request.isForMainFrame()) {
            WebActivity.showErrorView(activity);
        }
    }
}
