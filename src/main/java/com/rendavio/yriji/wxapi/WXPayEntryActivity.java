/*
 * Turns a WeChat payment callback into an in-app broadcast, the same way the login callback does:
 * it handles the launching intent, then finishes at once. Only a pay response with ERR_OK sends
 * "Action_WX_PAY_OK"; failures and cancellations are dropped.
 */
package com.rendavio.yriji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rendavio.yriji.wxconstant.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付的回调页：只有支付成功（errCode 0）才广播给 PayActivity，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent("Action_WX_PAY_OK");
            intent.setPackage(getPackageName());
            // The broadcast carries no extras, so receivers learn that a payment succeeded but not
            // which order it was.
            sendBroadcast(intent);
        }
    }
}
