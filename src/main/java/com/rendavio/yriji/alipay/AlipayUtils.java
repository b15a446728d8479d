/*
 * Runs an Alipay payment off the main thread and hands the SDK's result map back through a
 * Handler.
 */
package com.rendavio.yriji.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayUtils {
    /**
     * 在子线程调起支付宝支付，结果 Map 以 what 发回 handler
     */
    public static void pay(final Activity activity, final Handler handler, final String orderInfo, final int what) {
        // payV2 blocks until the payment flow ends, so each call starts its own thread. The
        // handler's looper decides which thread processes the result message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = what;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
