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
            byte[] bytes = messageDigest.digest();
            StringBuilder stringBuilder;
            BigInteger bigInteger = new BigInteger(1, bytes);
            String temp = bigInteger.toString(16);
            if (temp.length() % 2 == 1) {
                temp = "0" + temp;
            }
            int length = temp.length();
            stringBuilder = new StringBuilder(length / 2 + length - 1);
            for (int i = 0; i < length; ) {
                stringBuilder.append(temp.substring(i, i += 2));
                if (i < length) {
                    stringBuilder.append("-");
                }
            }
            return stringBuilder.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return password;
    }
}
