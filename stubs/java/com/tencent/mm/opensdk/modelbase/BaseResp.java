// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), which is not served: there is no WeChat app, so
// nothing is ever paid; handleIntent only reads a response that an intent itself carries.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int getType() {
        return 5;
    }
}
