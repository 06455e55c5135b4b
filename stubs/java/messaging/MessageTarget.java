// Stand-in for an ad SDK helper (not in this build): the app's merged lambda class operation.show.b/c_2 calls it; nothing here constructs that case.
package messaging;

public class MessageTarget {
    public static void deliver(MessageTarget target, String message) {
    }

    public static void flush(MessageTarget target) {
    }
}
