package com.dorvirix.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvirix.mediation.sdk.distribution.AdDistributors;
import com.dorvirix.mediation.sdk.distribution.AdLoaderTask;
import com.dorvirix.mediation.sdk.distribution.BaseAdapter;
import com.dorvirix.mediation.sdk.distribution.PostState;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ads.AdResult;
import callback.BiCallback;
import http2stream.AudioUtils;
import policy.AdPolicy;
import sdk.AdSdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediationManagerTest {

    // a network ad unit that always fills and, when shown, is watched to its reward
    public static final class FillingAdapter extends BaseAdapter {
        public FillingAdapter(int priority, String name, String type, String pid) {
            super(priority, name, type, pid);
        }

        @Override
        public void loadInternal(Context context, String pid) {
            // Posts state 2, so it only takes effect when the main looper is idled, never inside
            // loadInternal.
            new Handler(Looper.getMainLooper()).post(() -> setState(2));
        }

        @Override
        public void show(Activity activity, ViewGroup root) {
            // Each state is set once, yet the callback in
            // filledRewardedAdReportsShownRewardedAndClosed receives 1314 twice.
            setState(34);
            setState(1314);
            setState(1058);
        }
    }

    /**
     * Builds a manager whose policy allows every ad, then loads the given units from the remote
     * config defaults by running the loader task on this thread.
     */
    private static MediationManager start(String units) {
        AdSdk sdk = new AdSdk();
        sdk.adsController = new AdPolicy() {
            public boolean canShowAd(String placement) { return true; }
            public void onAdShown(String placement) { }
            public void onVideoViewed(String placement) { }
            public boolean isAdFree() { return false; }
        };
        AudioUtils.initMediation(sdk);
        // The defaults must be in place before task.run() reads them.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("ad_units", units));
        AdLoaderTask task = new AdLoaderTask();
        task.distributor = AdDistributors.singleton;
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        // Enabled only after loading and idling have finished.
        AdDistributors.singleton.enabled = true;
        return AudioUtils.getMediationManager();
    }

    /**
     * Records every code passed to the callback. Null is returned only because BiCallback needs a
     * return value.
     */
    private static BiCallback record(List<Integer> codes) {
        return (result, code) -> {
            codes.add((Integer) code);
            return null;
        };
    }

    @Test
    public void placementWithoutNetworkAdapterEndsAsLoadFailure() {
        MediationManager manager = start("{\"incentive\":[{\"class\":\"com.dorvirix.mediation.sdk.adapter.AdmobRewardVideo\",\"name\":\"admob\",\"type\":\"reward\",\"id\":\"1\"}]}");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // Before any show, the placement already holds state 4 with code 66.
        PostState state = (PostState) manager.getAdResult("incentive").getValue();
        assertEquals(4, state.state);
        assertEquals(66, state.code);

        List<Integer> codes = new ArrayList<>();
        // loadAndShow on this placement answers once, synchronously, with 66.
        manager.loadAndShow(activity, null, "incentive", true, record(codes));
        assertEquals(Collections.singletonList(66), codes);

        codes.clear();
        // The closure observing the LiveData reports the state value 4 rather than the code 66,
        // and only after idling.
        manager.getAdResult("incentive").observe(activity,
                new MediationManagerLoadAndShowClosure(manager.getAdResult("incentive"), record(codes), manager, activity, null, "incentive"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(4), codes);
    }

    @Test
    public void filledRewardedAdReportsShownRewardedAndClosed() {
        MediationManager manager = start("{\"incentive\":[{\"class\":\"com.dorvirix.mediation.MediationManagerTest$FillingAdapter\",\"name\":\"test\",\"type\":\"reward\",\"id\":\"1\"}]}");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        List<AdResult> results = new ArrayList<>();
        manager.loadAndShow(activity, null, "incentive", true, (result, code) -> {
            codes.add((Integer) code);
            results.add((AdResult) result);
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // 1314 arrives twice, and only the fourth result carries the reward flag.
        assertEquals(List.of(34, 1314, 1314, 1058), codes);
        assertTrue(results.get(3).rewarded);
        // After closing, no callback is left pending.
        assertTrue(manager.pendingCallbacks.isEmpty());
    }
}
