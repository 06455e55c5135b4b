// Stand-in for an ad SDK helper (not in this build): the app's merged lambda class operation.show.b calls it; nothing here constructs that case.
package net;

public final class NetworkPinger {
    public static void ping(Object target) {
    }
}
