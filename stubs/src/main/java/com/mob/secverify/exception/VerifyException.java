// Stand-in for Mob's SecVerify one-tap sign-in SDK (not served): a verification failure.
package com.mob.secverify.exception;

public class VerifyException extends Exception {
    public VerifyException(String message) {
        super(message);
    }
}
