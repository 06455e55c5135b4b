// Stand-in for Unity Ads SDK (not in this build): the app's merged lambda class operation.show.a_2 calls it; nothing here constructs that case.
package com.unity3d.services.ads.operation.show;

import com.unity3d.ads.UnityAds;

public class ShowModuleDecoratorTimeout {
    public static void a(ShowOperationState state, UnityAds.UnityAdsShowError error, String message) {
    }
}
