package listeners;

import v4.DensityUtils;

// logs the ad events of the placements
public class DxAdListener {
    /**
     * Both methods only log; the class is open for overriding.
     */
    public void onAdEvent(String pid, int state) {
        DensityUtils.logInfo("ad %s: state %d", pid, state);
    }

    public void onUserEarnedReward() {
        DensityUtils.logInfo("ad reward earned");
    }
}
