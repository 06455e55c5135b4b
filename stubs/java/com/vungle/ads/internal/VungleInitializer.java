// Stand-in for Vungle SDK (not in this build): the app's merged lambda class operation.show.c_2 calls it; nothing here constructs that case.
package com.vungle.ads.internal;

public class VungleInitializer {
    public static void a(VungleInitializer initializer) {
    }
}
