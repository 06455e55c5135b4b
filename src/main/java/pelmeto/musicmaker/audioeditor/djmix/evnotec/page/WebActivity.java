/*
 * Shows a titled page in a WebView, set up from the "k_title", "k_path", "withThird" and optional
 * "backgroundColor" intent extras; start builds that intent. JavaScript is on, while caching, DOM
 * storage, databases and file access are off, and third-party cookies are accepted.
 * PrivacyFormBridge is exposed to the page only when privacy options are required and the path is
 * the privacy page. Back walks the web history unless third-party mode is set, and onDestroy
 * destroys the WebView.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.welnedor.common.BaseRootActivity;

import consent.ConsentHolder;
import consent.PrivacyFormJsBridge;

import app.splash.WebDownloadListener;
import app.splash.WebActivityClickListener;
import app.splash.WebActivityViewClient;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class WebActivity extends BaseRootActivity {

  public WebView webView;
  public View loadingView;
  public View errorView;
  /**
   * Read from "withThird"; when true, back closes the screen instead of going back in web history.
   */
  public boolean withThirdParty;

  public WebActivity() {
  }

  public static void start(android.content.Context context, String title, String path, boolean withThird) {
    Intent intent = new Intent(context, WebActivity.class);
    intent.putExtra("k_title", title);
    intent.putExtra("k_path", path);
    intent.putExtra("withThird", withThird);
    context.startActivity(intent);
  }

  // Inflates the error view on first use and shows it in place of the loading view
  public static void showErrorView(WebActivity activity) {
    // The stub is inflated only once, and its click listener is attached only on that first
    // inflation.
    if (activity.errorView == null) {
      (activity.errorView = ((ViewStub) activity.findViewById(R.id.error_view)).inflate())
              .setOnClickListener(new WebActivityClickListener(activity, 1));
    }
    activity.errorView.setVisibility(View.VISIBLE);
    activity.loadingView.setVisibility(View.GONE);
  }

  @Override
  public final boolean isLightTheme() {
    return false;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_web);
    Toolbar toolbar = this.findViewById(R.id.toolbar);
    this.setSupportActionBar(toolbar);
    Intent intent = this.getIntent();
    CharSequence title = intent.getStringExtra("k_title");
    this.setTitle(title);
    toolbar.setNavigationOnClickListener(new WebActivityClickListener(this, 0));
    this.webView = this.findViewById(R.id.web_view);
    this.loadingView = this.findViewById(R.id.loading_view);
    WebSettings webSettings = this.webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDefaultTextEncodingName("utf-8");
    webSettings.setAllowFileAccess(false);
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setDomStorageEnabled(false);
    webSettings.setDatabaseEnabled(false);
    CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
    this.webView.setWebViewClient(new WebActivityViewClient(this));
    this.webView.setDownloadListener(new WebDownloadListener(this));
    Intent intent2 = this.getIntent();
    String path = intent2.getStringExtra("k_path");
    String tit2 = intent2.getStringExtra("k_title");
    // Defaults to false when the extra is absent.
    this.withThirdParty = intent2.getBooleanExtra("withThird", false);
    WebView web = this.webView;
    ConsentInformation infos = ConsentHolder.consentInformation;
    ConsentInformation.PrivacyOptionsRequirementStatus status = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;

    ConsentInformation.PrivacyOptionsRequirementStatus state = null;
    // Creates the shared consent object if no other screen has yet.
    if (ConsentHolder.consentInformation == null) {
      ConsentHolder.consentInformation = UserMessagingPlatform.getConsentInformation(
              getApplicationContext());
    }

    state = ConsentHolder.consentInformation.getPrivacyOptionsRequirementStatus();

    // A path such as ".../privacy/gp_index.html?lang=en" gets the bridge only when the status is
    // REQUIRED; a null path never does.
    if (status == state && path != null && path.contains("privacy/gp_index.html")) {
      web.addJavascriptInterface(new PrivacyFormJsBridge(this), "PrivacyFormBridge");
    }

    this.setTitle(tit2);
    // On a fresh create errorView is still null, so this only hides an already-inflated error
    // view.
    if (this.errorView != null) {
      this.errorView.setVisibility(View.GONE);
    }

    // The loading view is shown before the load starts; showErrorView later hides it.
    this.loadingView.setVisibility(View.VISIBLE);
    this.webView.loadUrl(path);
    int backgroundColor = this.getIntent().getIntExtra("backgroundColor", 0);
    // A color of 0 counts as "not set", so fully transparent black cannot be requested.
    if (backgroundColor != 0) {
      this.webView.setBackgroundColor(backgroundColor);
    }

  }

  @Override
  public final void onBackPressed() {
    if (this.webView.canGoBack() && !this.withThirdParty) {
      this.webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public final void onDestroy() {
    // The WebView is destroyed before the activity itself is torn down.
    this.webView.destroy();
    super.onDestroy();
  }


}
