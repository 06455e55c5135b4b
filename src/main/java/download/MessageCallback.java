/*
 * Receives the what, arg1, arg2 and obj fields of a dispatched Message.
 */
package download;

public interface MessageCallback {
   void onMessage(int what, int arg1, int arg2, Object obj);
}
