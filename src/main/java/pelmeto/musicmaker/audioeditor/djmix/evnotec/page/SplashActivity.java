/*
 * Shows a splash screen while startup work runs and decides whether the app should show it at all.
 * The static openSplashIfNeeded checks app state, a disabled flag, ad policy, frequency limits and
 * consent. It either starts this activity with an extra set, or records the open and returns
 * without starting it. Once created, the activity plays a short icon animation, runs a startup
 * task and asks UMP for updated consent info. scheduleNextTask then posts nextTaskRunnable on the
 * main-thread handler after a delay measured from startTime.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import editor.EditorCallbacks;

import data.ProjectDao;

import consent.ConsentHolder;

import app.ads.AdConfig;
import app.ads.AdFrequencyManager;

import policy.AdPolicy;

import app.music.task.AppBootstrap;
import core.AppState;
import app.music.task.AppStateHolder;

import http2stream.AudioUtils;

import app.splash.SplashTask;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {

  public static final int ZERO_VALUE = 0;

  // Flag to mark whether the next task has been executed
  public boolean nextTaskRan = false;

  // Used to schedule delayed jumps
  public final Handler handler = new Handler(Looper.getMainLooper());

  // Task posted once the splash delay has passed
  public final SplashTask nextTaskRunnable = new SplashTask(this, 0);

  // Loading time record
  public long pausedAt = -1L;
  public long startTime = -1L;

  /**
   * Stays 0 unless set elsewhere, so remaining in scheduleNextTask is then never above 100 and
   * nothing gets posted.
   */
  public long minDisplayMillis = 0L;

  public boolean pendingStart;


  /**
   * Returns true only when it started SplashActivity. isPaused is set before any check, so it
   * stays set even on the early return.
   */
  public static boolean openSplashIfNeeded(Activity source) {

    AppBootstrap.init();
    AppState appState = AppStateHolder.state;

    appState.isPaused = true;

    EditorCallbacks ad = AdConfig.sdk;

    if (AudioUtils.getInstance().config
            .disabled
            .get()) {
      return false;
    }

    // When none of the three conditions hold, the method skips straight to launching the splash.
    // shouldSkip is checked again inside the branch, so the skip case alone records the open and
    // returns false.
    if (appState.openAppCount == 1 || ((AdPolicy) ad.target).shouldSkip() ||
            !AdFrequencyManager.instance
                    .canShowSplash()) {


      ConsentInformation consentInfo = ConsentHolder.consentInformation;

      AdPolicy adCtrl = (AdPolicy) ad.target;
      if (adCtrl.shouldSkip()) {
        appState.onAppOpened();
        return false;
      }

      Application application = source.getApplication();
      Context context = application.getApplicationContext();

      // The shared consent info is created lazily by whichever of this method or onCreate runs
      // first.
      if (ConsentHolder.consentInformation == null) {
        ConsentHolder.consentInformation = UserMessagingPlatform.getConsentInformation(
                context.getApplicationContext());
      }


      // If ads can already be requested, the SDK is loaded directly and no splash is shown.
      // Example: first open, no skip, consent blocks ads, so the method falls through and starts
      // the splash.
      if (ConsentHolder.consentInformation.canRequestAds()) {
        EditorCallbacks.initAndLoad(source.getApplication(), null, -1L);
        appState.onAppOpened();
        return false;
      }

    }

    Intent intent = new Intent(source, SplashActivity.class);

    intent.putExtra("k_third_open", true);

    source.startActivity(intent);

    return true;
  }


  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = this.getWindow();
    window.addFlags(67108864);
    window.addFlags(134217728);
    this.setContentView(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.layout.activity_splash);
    View icon = this.findViewById(R.id.icon);
    View name = this.findViewById(2131297384);

    // The animator runs from 0 to 1 over 1300 ms, with the icon and name views handed to its
    // update listener. It is then passed to a task posted on the icon's queue.
    ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
    animator.setDuration(1300L);
    animator.addUpdateListener(new ProjectDao(icon, name, 1));
    icon.post(new com.unity3d.services.ads.operation.show.c_2(animator, 14));
    SplashTask nextTask = new SplashTask(this, 1);
    ConsentInformation consentInformation = ConsentHolder.consentInformation;
    // Runs the second SplashTask variant synchronously, before the consent request is built.
    nextTask.run();


    // 异步请求 UMP 同意信息
    ConsentRequestParameters params = new ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)  // 设置是否是给儿童的
            .setAdMobAppId("ca-app-pub-0000000000000000~0000000000")
            .build();

    if (ConsentHolder.consentInformation == null) {
      ConsentHolder.consentInformation = UserMessagingPlatform.getConsentInformation(
              getApplicationContext());
    }


    // The UMP call takes this activity, the request parameters, and separate success and failure
    // listeners.
    ConsentHolder.consentInformation.requestConsentInfoUpdate(
            SplashActivity.this,
            params,
            new com.applovin.impl.sdk.ad.g_2(15),
            new com.applovin.impl.sdk.ad.g_2(16));


    if (savedInstanceState != null) {
      // 恢复状态
      nextTaskRan = savedInstanceState.getBoolean("nextTaskRan");
    }
  }


  @Override
  public final void onSaveInstanceState(Bundle outState) {
    outState.putBoolean("nextTaskRan", nextTaskRan); // 保存状态
    super.onSaveInstanceState(outState);
  }

  public final void scheduleNextTask() {
    // Posting to a finishing or destroyed activity is avoided, and remote config is not fetched in
    // that case.
    if (isFinishing() || isDestroyed()) return;

    long now = SystemClock.uptimeMillis();
    long runDuration = now - startTime;
    long remaining = minDisplayMillis - runDuration;


    // Example: with minDisplayMillis 3000 and runDuration 1000, remaining is 2000, so the task is
    // posted after 1500 - 1000 = 500 ms. With runDuration 1600 the delay is -100, so it is posted
    // immediately.
    if (remaining > 100) {
      // Passing null clears every pending message on this handler, so earlier posts of
      // nextTaskRunnable cannot also fire.
      handler.removeCallbacksAndMessages(null);

      long delay = 1500 - runDuration;
      if (delay > 0L) {
        handler.postDelayed(nextTaskRunnable, delay);
      } else {
        handler.post(nextTaskRunnable);

      }

    }

    // Runs on every call that passed the first check, whether or not anything was posted.
    AppBootstrap.fetchRemoteConfig();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }

  /**
   * The empty body never calls super, so the back key does not close the splash.
   */
  @Override
  public final void onBackPressed() {
  }
}
