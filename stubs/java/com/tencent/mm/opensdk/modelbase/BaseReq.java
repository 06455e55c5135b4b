// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), which is not served: there is no WeChat app, so
// nothing is ever paid; handleIntent only reads a response that an intent itself carries.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
