/*
 * The settings screen shows the app version and sends taps on its entries to feedback, source,
 * help, privacy, translation and app-market screens. It also shows a swipeable pager of prompts
 * for the notification and battery-optimization permissions the app lacks. initView wires the
 * views, builds the adapter and calls refreshPermissions once. After that, onResume posts
 * permissionRefresher to the main-thread handler and onPause removes it. refreshPermissions
 * rebuilds the item list from the current system state on each call, so the pager and its dot row
 * show what was missing at that moment.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.applovin.mediation.nativeAds.a_2;
import com.bumptech.glide.h_2;
import com.google.firebase.remoteconfig.b;
import com.welnedor.feedbacklib.activity.FeedbackActivity;

import app.feedback.TimeMapStore;

import java.util.ArrayList;

import core.AppState;
import app.music.task.AppStateHolder;

import app.splash.SettingPageListener;

import app.adapter.holder.PermissionItem;

import rom.RomDetector;

import service.ServiceLocator;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.PermissionAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.SettingsItemView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

/**
 * Clicks on the settings entries all come back to onClick, which picks the branch by view id.
 */
public class SettingActivity extends BaseActivity<BaseViewModel> implements View.OnClickListener {

  /**
   * Replaced as a whole by refreshPermissions rather than edited in place; it holds PermissionItem
   * entries.
   */
  public ArrayList permissionItems = new ArrayList();
  public PermissionAdapter permissionAdapter;
  public ViewPager2 permissionPager;
  public LinearLayout indicatorLayout;
  public int selectedPosition = 0;
  public boolean loading = false;

  public View permissionContainer;
  /**
   * Set to false in initView and to true in onDestroy.
   */
  public boolean destroyed = false;
  /**
   * Created in initView, so onPause and onResume depend on initView having run first.
   */
  public Handler handler;

  /**
   * Posted on each resume and removed on pause.
   */
  public final h_2 permissionRefresher = new h_2(this, 9);

  @Override
  public final void loadData() {

  }

  @Override
  public final int getLayoutResId() {
    return R.layout.activity_setting;
  }

  @Override
  public final void initView(Bundle savedInstanceState) {
    Toolbar toolbar = this.findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(new a_2(this, 19));
    SettingsItemView view = findViewById(2131297409);

    // The version name gets a "V" prefix, so "1.2.0" is shown as "V1.2.0".
    String str = "V" + AppStateHolder.state.getVersionName();
    view.setValueText(str);

    findViewById(2131296581).setOnClickListener(this);
    findViewById(2131296586).setOnClickListener(this);
    findViewById(2131297159).setOnClickListener(this);
    findViewById(2131297133).setOnClickListener(this);
    findViewById(2131297128).setOnClickListener(this);
    findViewById(2131297121).setOnClickListener(this);
    findViewById(2131297359).setOnClickListener(this);
    // This entry starts out hidden.
    findViewById(2131297155).setVisibility(8);

    permissionContainer = findViewById(R.id.permission_container);
    permissionPager = findViewById(R.id.permission_pager);
    indicatorLayout = findViewById(R.id.indicator_layout);
    destroyed = false;
    // Bound to the main looper so that posted work can touch views on the UI thread.
    handler = new Handler(Looper.getMainLooper());
    permissionAdapter = new PermissionAdapter();
    permissionPager.setAdapter(permissionAdapter);
    // Must come after the container, pager, indicator and adapter are assigned, because
    // refreshPermissions dereferences every one of them.
    refreshPermissions();

    permissionAdapter.itemListener = new b(this, 9);
    permissionPager.registerOnPageChangeCallback(new SettingPageListener(this));
  }

  @Override
  public final void onPostCreateView() {

  }

  public final void refreshPermissions() {
    ArrayList list = new ArrayList();
    AppState appState = AppStateHolder.state;

    // Uses the activity as the context when the shared app state has no context.
    Context context = appState.getContext() != null ? appState.getContext() : this;
    // The "permission_notification" item is only added when notifications are turned off for the
    // app.
    if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
      String title = context.getString(2131886509);
      list.add(new PermissionItem(title, "permission_notification"));
    }


    PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

    // Without a PowerManager the battery item is skipped; with one, the item is added only when
    // the package is not yet exempt from battery optimizations.
    if (power != null) {
      if (!power.isIgnoringBatteryOptimizations(context.getPackageName())) {
        String str = context.getString(2131886217);
        list.add(new PermissionItem(str, "permission_ignoring_batter_optimizations"));
      }
    }


    permissionItems = list;
    // With no missing permissions, the container, pager and dot row are all hidden.
    if (list.isEmpty()) {
      permissionContainer.setVisibility(8);
      permissionPager.setVisibility(8);
      indicatorLayout.removeAllViews();
      indicatorLayout.setVisibility(8);

    } else {
      // A single page needs no position dots, so the indicator is only shown for two or more
      // items.
      if (permissionItems.size() == 1) {
        indicatorLayout.setVisibility(8);
      } else {
        indicatorLayout.setVisibility(0);
      }
      permissionPager.setVisibility(0);
      permissionAdapter.submitList(permissionItems);
      // A full refresh follows submitList so the pager redraws even when the new list equals the
      // old one.
      permissionAdapter.notifyDataSetChanged();
    }


    // The dots are cleared on every call and rebuilt with one per item, with the first selected.
    // Two missing permissions give two dots with index 0 selected; an empty list adds none.
    indicatorLayout.removeAllViews();

    for (int i = 0; i < permissionItems.size(); i++) {
      ImageView dot = new ImageView(this);

      dot.setBackgroundResource(R.drawable.selector_feature_index_point);
      dot.setSelected(i == 0);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
      );

      // Adds 8dp, converted to pixels, after each dot to space them.
      params.setMarginEnd((int) DensityUtils.dp2px(8f));
      dot.setLayoutParams(params);
      indicatorLayout.addView(dot);
    }

  }

  @Override
  public void onClick(View view) {
    // Each branch starts its screen and returns; an id that matches no branch does nothing.
    int id = view.getId();

    Intent intent = null;
    if (id == 2131296586) {
      ServiceLocator.getInstance();
      TimeMapStore.getInstance();
      intent = new Intent(this, FeedbackActivity.class);
      this.startActivity(intent);
      return;
    }

    // Both entries open the same source intent, tagged "setting".
    if (id == 2131297133 || id == 2131297128) {
      intent = DensityUtils.newSourceIntent(this, "setting", false);
      this.startActivity(intent);
      return;
    }

    if (id == 2131297121) {
      String title = this.getString(2131886554);
      // The app locale's language fills the lang parameter, so a locale with language "de" gives
      // "...?lang=de".
      String path = String.format("https://static.helpdocs.example/removevocalonline/privacy/gp_index.html?lang=%s",
              DensityUtils.getAppLocale(this).getLanguage());
      Intent intent1 = DensityUtils.newPageIntent(this, "web");
      // "k_path" and "k_title" are the extra keys WebActivity reads in onCreate.
      intent1.putExtra("k_path", path);
      intent1.putExtra("k_title", title);
      this.startActivity(intent1);
      return;
    }

    if (id == 2131296581) {
      String title = this.getString(2131886269);
      String path = String.format("https://static.helpdocs.example/removevocalonline/help/gp_index.html?lang=%s",
              DensityUtils.getAppLocale(this).getLanguage());
      Intent intent1 = DensityUtils.newPageIntent(this, "web");
      intent1.putExtra("k_path", path);
      intent1.putExtra("k_title", title);
      this.startActivity(intent1);
      return;
    }

    if (id == 2131297359) {
      Intent intent1 = DensityUtils.newPageIntent(this, "translation");
      this.startActivity(intent1);
      return;
    }

    if (id == 2131297155) {
      // Any exception from starting the activity is swallowed, for example when no app handles the
      // URI, and the screen stays as it is.
      try {
        Intent tInent = new Intent();
        Uri uri = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq" +
                ".com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k" +
                "%3DQQ_GROUP_KEY_PLACEHOLDER");
        tInent.setData(uri);
        this.startActivity(tInent);
        return;
      } catch (Exception e) {
        return;
      }

    }


    if (id == 2131297159) {
      // Opens the market listing for this app's own package name.
      RomDetector.romInstance.openMarket(this, this.getPackageName(), null);
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    destroyed = true;
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Drops any pending refresher so it cannot run while the screen is paused.
    handler.removeCallbacks(permissionRefresher);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Removing before posting keeps at most one refresher queued across repeated resumes.
    handler.removeCallbacks(permissionRefresher);
    handler.post(permissionRefresher);

    // Also posts a second task on each resume, to run one second later.
    handler.postDelayed(new com.unity3d.services.ads.operation.show.c_2(this, 13), 1000);

  }


}
