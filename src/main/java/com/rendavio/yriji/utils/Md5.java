/*
 * Hashes a string with MD5 and formats the digest as uppercase hex pairs joined by dashes.
 */
package com.rendavio.yriji.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * java md5加密
 */
public class Md5 {
    public static String makeMD5(String password) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(password.getBytes());
            StringBuilder stringBuilder;
            // BigInteger drops leading zeros, so an odd-length hex string gets one zero prepended
            // to keep the pairs aligned.
            String hex = new BigInteger(1, messageDigest.digest()).toString(16);
            if (hex.length() % 2 == 1) {
                hex = "0" + hex;
            }
            int length = hex.length();
            stringBuilder = new StringBuilder(length / 2 + length - 1);
            // i advances by two inside substring; a dash follows every pair except the last, e.g.
            // "a1b2c3" becomes "A1-B2-C3".
            for (int i = 0; i < length; ) {
                stringBuilder.append(hex.substring(i, i += 2));
                if (i < length) {
                    stringBuilder.append("-");
                }
            }
            return stringBuilder.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; the input comes back unchanged.
        return password;
    }
}
