// Stand-in for Unity Ads SDK (not in this build): the app's merged lambda class operation.show.b calls it; nothing here constructs that case.
package com.unity3d.services.store.core.api;

public class Store {
    public static void a(Integer operationId, String result) {
    }
}
