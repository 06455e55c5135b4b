package network;

import java.util.TreeMap;

import download.JsonResultCallback;
import download.ListenerHolder;
import session.AppState;

public abstract class BaseRequest extends JsonResultCallback
{

    public BaseRequest()
    {
        errorCode = -1;
    }

    public final void requestWithUser(String urlSuffix, TreeMap params)
    {
        if (params == null)
        {
            params = new TreeMap<>();
        }
        AppState state = AppState.getInstance();
        params.put("user_id", state.userId);
        errorCode = ListenerHolder.defaultListener.request(state.baseUrl + urlSuffix + state.urlTail, params, this);
    }

    public final void requestWithUserAndParams(String urlSuffix, TreeMap params, TreeMap headers)
    {
        AppState state = AppState.getInstance();
        params.put("user_id", state.userId);
        errorCode = ListenerHolder.defaultListener.requestWithHeaders(state.baseUrl + urlSuffix + state.urlTail, params, headers, this);
    }
}
