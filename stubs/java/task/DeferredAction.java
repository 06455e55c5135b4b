// Stand-in for an ad SDK helper (not in this build): the app's merged lambda class operation.show.c_2 calls it; nothing here constructs that case.
package task;

public class DeferredAction {
    public static void perform(DeferredAction action) {
    }
}
