/*
 * Sends JSON requests that carry the configured user id, building each URL as base URL, suffix and
 * tail. Each request stores its returned code in `requestCode`, which stays -1 until one is
 * issued.
 */
package network;

import java.util.TreeMap;

import download.JsonResultCallback;
import download.ListenerHolder;
import feedback.FeedbackConfig;

public abstract class BaseRequest extends JsonResultCallback
{

    public BaseRequest()
    {
        requestCode = -1;
    }

    public final void requestWithUser(String urlSuffix, TreeMap params)
    {
        if (params == null)
        {
            params = new TreeMap<>();
        }
        FeedbackConfig state = FeedbackConfig.getInstance();
        // Overwrites any `user_id` the caller already put in the map.
        params.put("user_id", state.userId);
        requestCode = ListenerHolder.instance.request(state.baseUrl + urlSuffix + state.urlTail, params, this);
    }

    /**
     * Unlike `requestWithUser`, a null `params` is not replaced and fails at the put below.
     */
    public final void requestWithUserAndParams(String urlSuffix, TreeMap params, TreeMap headers)
    {
        FeedbackConfig state = FeedbackConfig.getInstance();
        params.put("user_id", state.userId);
        requestCode = ListenerHolder.instance.requestWithHeaders(state.baseUrl + urlSuffix + state.urlTail, params, headers, this);
    }
}
