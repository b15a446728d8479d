/*
 * Starts WeChat login and payment from any activity. The outcome does not come back as a return
 * value: it arrives later as a broadcast from the wxapi callback activities. Each call makes a
 * fresh IWXAPI through getApi, which registers the app id before sending.
 */
package com.rendavio.yriji.wxconstant;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 拉起微信登录授权和微信支付，结果由微信回调页面广播
 */
public class WXUtils {

    private static IWXAPI getApi(Activity activity) {
        // The true argument turns on the SDK's signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID, true);
        api.registerApp(Constants.APP_ID);
        return api;
    }

    public static void login(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state is a fixed value; the login callback shown forwards only the code.
        req.state = "yriji_bind";
        getApi(activity).sendReq(req);
    }

    public static void pay(Activity activity, WXPayBean bean) {
        PayReq req = new PayReq();
        req.appId = bean.getAppId();
        req.partnerId = bean.getPartnerId();
        req.prepayId = bean.getPrepayId();
        req.packageValue = bean.getPackageValue();
        req.nonceStr = bean.getNonceStr();
        req.timeStamp = bean.getTimeStamp();
        req.sign = bean.getSign();
        getApi(activity).sendReq(req);
    }
}
