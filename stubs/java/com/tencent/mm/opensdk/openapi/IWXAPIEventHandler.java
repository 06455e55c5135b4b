// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), which is not served: there is no WeChat app, so
// nothing is ever paid; handleIntent only reads a response that an intent itself carries.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
