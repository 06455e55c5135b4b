// Stand-in for Vungle SDK (not in this build): the app's merged lambda class operation.show.b calls it; nothing here constructs that case.
package com.vungle.ads.internal.load;

public class f_2 {
    public static void a(g_2 loader, Throwable error) {
    }
}
