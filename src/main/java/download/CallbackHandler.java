/*
 * Routes each incoming Message to the next callback waiting in one of two shared lists in
 * DensityUtils, chosen by the mode fixed at construction. Mode 0 reads primaryCallbacks. Any other
 * mode reads secondaryCallbacks and catches and prints any exception thrown there. Each message
 * uses up exactly one callback.
 */
package download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import v4.DensityUtils;

public final class CallbackHandler extends Handler {
   public final int mode;

   public CallbackHandler(Looper looper, int mode) {
      super(looper);
      this.mode = mode;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch (this.mode) {
         case 0:
            if (DensityUtils.primaryCallbacks != null && DensityUtils.primaryCallbacks.size() > 0) {
               // Removing index 0 means each callback fires at most once, and callbacks are
               // matched to messages by list position. A message that arrives when the list is
               // empty is dropped.
               MessageCallback callback = (MessageCallback)DensityUtils.primaryCallbacks.remove(0);
               if (callback != null) {
                  callback.onMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
               }
            }

            return;
         default:
            try {
               if (DensityUtils.secondaryCallbacks != null && DensityUtils.secondaryCallbacks.size() > 0) {
                  MessageCallback callback = (MessageCallback)DensityUtils.secondaryCallbacks.remove(0);
                  if (callback != null) {
                     callback.onMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
      }
   }
}
