package com.rendavio.yriji.utils.uuidcreate;

import java.security.SecureRandom;

/**
 * 按时间递增的 32 位十六进制 uuid，按 8-4-4-4-12 用分隔符连接
 */
public class SequentialUuidHexGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static short counter = 0;

    public static String generate(String separator) {
        short count;
        synchronized (SequentialUuidHexGenerator.class) {
            count = counter++;
        }
        String hex = String.format("%012x%04x%016x", System.currentTimeMillis() & 0xffffffffffffL, count & 0xffff, RANDOM.nextLong());
        return hex.substring(0, 8) + separator + hex.substring(8, 12) + separator + hex.substring(12, 16)
                + separator + hex.substring(16, 20) + separator + hex.substring(20);
    }
}
