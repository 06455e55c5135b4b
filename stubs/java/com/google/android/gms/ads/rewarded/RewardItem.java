// Plain stand-in for Google Mobile Ads' RewardItem (Play Services Ads is not on Maven Central).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
