// Stand-in for Unity Ads SDK (not in this build): the app's merged lambda class operation.show.a_2/b/c_2 calls it; nothing here constructs that case.
package com.unity3d.services.ads.operation.show;

import com.unity3d.ads.UnityAds;

public class ShowOperationState {
    public static void a(ShowOperationState state, UnityAds.UnityAdsShowCompletionState completionState) {
    }

    public static void b(ShowOperationState state, String placementId) {
    }

    public static void c(ShowOperationState state) {
    }

    public static void d(ShowOperationState state, UnityAds.UnityAdsShowError error, String message) {
    }
}
