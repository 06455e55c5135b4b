/*
 * Receives the WeChat payment result and closes itself. onCreate hands the launching intent to the
 * WeChat SDK, which calls back onResp on this same object; onResp logs the code, shows a message
 * and passes success or failure to d_2.b.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.wxapi;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import f2.d_2;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The decor view is made transparent so this short-lived screen draws no background of its
        // own.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, d_2.d);
        api.handleIntent(getIntent(), this);
    }

    /**
     * Requests from WeChat are ignored; only payment responses are handled.
     */
    @Override
    public final void onReq(BaseReq baseReq) {
    }

    @Override
    public final void onResp(BaseResp baseResp) {
        Log.w("wxpay", "pay finish {code:" + baseResp.errCode + ", msg:" + baseResp.errStr + "}");
        // A cancel only shows a message and never calls d_2.b, while every other non-OK code is
        // reported as false.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                g0.d_2.y("支付成功");
                d_2.b(true);
                break;
            default:
                g0.d_2.y("支付失败");
                d_2.b(false);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                g0.d_2.y("支付取消");
                break;
        }
        // Runs after each response, including cancel.
        finish();
    }

}
