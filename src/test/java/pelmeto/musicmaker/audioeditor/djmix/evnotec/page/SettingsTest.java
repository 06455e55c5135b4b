package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.PermissionAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.SettingsItemView;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SettingsTest {

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Returns the next started intent, or null if the click started nothing.
     */
    private Intent click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndOpensPrivacyHelpAndTranslation() {
        SettingActivity activity = open();
        // Views are found by raw id literals, which hold only as long as R keeps assigning the
        // same numbers.
        SettingsItemView version = activity.findViewById(2131297409);
        assertEquals("V1.0.0", version.valueView.getText().toString());

        Intent privacy = click(activity, 2131297121);
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://static.helpdocs.example/removevocalonline/privacy/gp_index.html?lang=en", privacy.getStringExtra("k_path"));
        assertEquals(activity.getString(2131886554), privacy.getStringExtra("k_title"));

        Intent help = click(activity, 2131296581);
        assertTrue(help.getStringExtra("k_path").contains("/help/gp_index.html?lang=en"));

        Intent translation = click(activity, 2131297359);
        assertEquals(AboutTranslationActivity.class.getName(), translation.getComponent().getClassName());
        AboutTranslationActivity about = Robolectric.buildActivity(AboutTranslationActivity.class, translation).setup().get();
        assertTrue(about.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.toolbar) != null);
    }

    @Test
    public void rateSendsTheStoreIntentAndQqGroupIsHidden() {
        SettingActivity activity = open();
        Intent rate = click(activity, 2131297159);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        assertEquals(View.GONE, activity.findViewById(2131297155).getVisibility());
    }

    @Test
    public void permissionCardsFollowTheDeviceState() throws Exception {
        SettingActivity activity = open();
        // Robolectric: notifications are enabled, battery optimisations are not ignored -> one card, no dots shown
        assertEquals(1, activity.permissionItems.size());
        assertEquals(View.VISIBLE, activity.permissionPager.getVisibility());
        assertEquals(View.GONE, activity.indicatorLayout.getVisibility());
        // The single dot is still there while its container is GONE, and it is selected.
        assertEquals(1, activity.indicatorLayout.getChildCount());
        assertTrue(activity.indicatorLayout.getChildAt(0).isSelected());

        shadowOf(activity.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        // Turning notifications off makes refreshPermissions add a second card and show the dots.
        activity.refreshPermissions();
        assertEquals(2, activity.permissionItems.size());
        assertEquals(View.VISIBLE, activity.indicatorLayout.getVisibility());
        assertEquals(2, activity.indicatorLayout.getChildCount());
        activity.permissionPager.setCurrentItem(1, false);
        assertTrue(activity.indicatorLayout.getChildAt(1).isSelected());

        // turned past the last card, the pager shows the first again: a tap opens its settings
        EditorTestSupport.waitFor(() -> activity.permissionAdapter.getCurrentList().size() == 2);
        activity.permissionPager.setCurrentItem(2, false);
        // Measuring and laying out makes the ViewPager2's inner RecyclerView, its child 0, bind
        // the holder at position 2.
        activity.permissionPager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        activity.permissionPager.layout(0, 0, 1080, 300);
        RecyclerView cards = (RecyclerView) activity.permissionPager.getChildAt(0);
        ((View) ((PermissionAdapter.ViewHolder) cards.findViewHolderForAdapterPosition(2)).clickView.getValue()).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
