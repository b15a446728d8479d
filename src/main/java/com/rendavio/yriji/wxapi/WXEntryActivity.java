/*
 * Turns a WeChat login callback into an in-app broadcast. onCreate builds an IWXAPI for
 * Constants.APP_ID, passes it the launching intent with this activity as handler, then finishes
 * without setting any layout. onResp forwards the auth code only for a SendAuth response with
 * ERR_OK. Cancelled or denied logins and other response types send nothing, so listeners never
 * hear of a failure.
 */
package com.rendavio.yriji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rendavio.yriji.wxconstant.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录授权的回调页：授权成功时把 code 广播给 BindWxActivity，然后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent("Action_WX_OK_BIND");
            // Limits delivery to receivers in this app, so the login code does not reach other
            // apps.
            intent.setPackage(getPackageName());
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            sendBroadcast(intent);
        }
    }
}
