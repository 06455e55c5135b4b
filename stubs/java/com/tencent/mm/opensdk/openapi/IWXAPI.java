// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), which is not served: there is no WeChat app, so
// nothing is ever paid; handleIntent only reads a response that an intent itself carries.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    void detach();
}
