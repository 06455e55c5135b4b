// Stand-in for Vungle SDK (not in this build): the app's merged lambda class operation.show.b calls it; nothing here constructs that case.
package com.vungle.ads.internal.util;

public class m_2 {
    public static void a(String value, Object callback) {
    }

    public static void b(String value, Object callback) {
    }
}
