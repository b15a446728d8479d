// Stand-in for Mob's SecVerify one-tap sign-in SDK (not served): the answer of a pre-verification.
package com.mob.secverify;

import com.mob.secverify.exception.VerifyException;

public interface PreVerifyCallback {
    void onComplete(Void data);

    void onFailure(VerifyException e);
}
