// Stand-in for the WeChat Open SDK's pay request (com.tencent.mm.opensdk.modelpay.PayReq), which is not served:
// it only carries the order's fields; the stand-in IWXAPI never sends it, so nothing is paid.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
