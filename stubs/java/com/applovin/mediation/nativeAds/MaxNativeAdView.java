// Stand-in for AppLovin SDK (not in this build): the app's merged lambda class nativeAds.a_2 calls it; nothing here constructs that case.
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAdView {
    public static void b(MaxNativeAd ad, View view) {
    }
}
