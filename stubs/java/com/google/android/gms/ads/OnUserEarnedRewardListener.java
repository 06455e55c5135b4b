// Plain stand-in for Google Mobile Ads' OnUserEarnedRewardListener (Play Services Ads is not on
// Maven Central); no ad is ever shown in this build, so nothing calls it.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
