/*
 * Adapts ResultListener to a JSON envelope. When "status" is 0, the "data" string is decrypted
 * with the lowercased hash of AudioUtils.getKeySeed(), trimmed, and passed to onData. Any other
 * status, any parse or decrypt exception, and any transport failure all go to onError with the
 * same id.
 */
package download;

import org.json.JSONObject;

import http2stream.AudioUtils;

import v4.DensityUtils;

public abstract class JsonResultCallback implements ResultListener {
   public int requestCode;

   public abstract void onData(int id, String data);

   public abstract void onError(int id);

   public final void onSuccess(int id, String bodyJson) {
      try {
         JSONObject jsonObject = new JSONObject(bodyJson);
         if (jsonObject.getInt("status") == 0) {
            bodyJson = jsonObject.getString("data");
            String authStr = AudioUtils.getKeySeed();
            this.onData(id, DensityUtils.decrypt(DensityUtils.hash(
                  authStr).toLowerCase(), bodyJson).trim());
         } else {
            jsonObject.getString("msg");
            this.onError(id);
         }
      } catch (Exception e) {
         e.getMessage();
         this.onError(id);
      }

   }

   public final void onFailure(int id, String msg) {
      this.onError(id);
   }
}
