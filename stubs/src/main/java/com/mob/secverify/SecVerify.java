// Stand-in for Mob's SecVerify one-tap sign-in SDK (not served): one-tap sign-in needs the carrier's
// service, which is not here, so pre-verification always fails.
package com.mob.secverify;

import com.mob.secverify.exception.VerifyException;

public class SecVerify {
    public static void preVerify(PreVerifyCallback callback) {
        callback.onFailure(new VerifyException("本机不支持一键登录"));
    }
}
