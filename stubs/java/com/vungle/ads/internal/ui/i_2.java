// Stand-in for Vungle SDK (not in this build): the app's merged lambda class operation.show.b calls it; nothing here constructs that case.
package com.vungle.ads.internal.ui;

import android.webkit.WebView;

public class i_2 {
    public static void c(i_2 client, WebView webView) {
    }
}
