/*
 * Receives the result of a request by id: either a response body or a failure message.
 */
package download;

public interface ResultListener {
   void onSuccess(int id, String response);

   void onFailure(int id, String message);
}
