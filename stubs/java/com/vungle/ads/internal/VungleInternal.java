// Stand-in for Vungle SDK (not in this build): the app's merged lambda class operation.show.b calls it; nothing here constructs that case.
package com.vungle.ads.internal;

import async.AsyncCallback;

public class VungleInternal {
    public static void a(AsyncCallback callback) {
    }
}
