// Stand-in for Vungle SDK (not in this build): the app's merged lambda class operation.show.b calls it; nothing here constructs that case.
package com.vungle.ads.internal.platform;

import androidx.core.util.Consumer;

public class b {
    public static void b(b platform, Consumer consumer) {
    }
}
