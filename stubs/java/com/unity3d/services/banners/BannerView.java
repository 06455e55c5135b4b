// Stand-in for Unity Ads SDK (not in this build): the app's merged lambda class operation.show.c_2 calls it; nothing here constructs that case.
package com.unity3d.services.banners;

public class BannerView {
    public static void a(BannerView view) {
    }
}
