/*
 * Holds the state of one pattern session and checks drawn cell lists against the value saved under
 * "patternpassword". validateForSetting needs two matching drawings before it writes a SHA-256 hex
 * digest of the pattern. validateForChecking compares one drawing with the saved value and counts
 * failures. Callers read isOk, isFinish and message after each call.
 */
package com.rendavio.yriji.my.setting.patternpassword;

import android.content.Context;
import android.text.TextUtils;

import com.rendavio.yriji.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PatternHelper {

    private final int MIN_SIZE = 4;
    private final int MAX_TIMES = 5;

    /**
     * Failure count used by checking; only validateForChecking changes it, and nothing in this
     * class resets it.
     */
    public int times = 0;
    public String message = "";
    public String storagePwd = "";
    /**
     * First drawing of a setting session; null or empty means the next valid drawing starts a new
     * session.
     */
    public String tmpPwd = "";
    public Boolean isOk = false;
    public Boolean isFinish = false;

    /**
     * 要保存或更新密码
     */
    public void validateForSetting(Context context, List<Integer> hitCellIds) throws UnsupportedEncodingException {
        this.isOk = this.isFinish = false;
        if (null == hitCellIds || hitCellIds.size() < MIN_SIZE) {
            this.tmpPwd = null;
            message = String.format("至少连接个%d点，请重新绘制", MIN_SIZE);
        } else {
            if (TextUtils.isEmpty(this.tmpPwd)) {
                this.tmpPwd = convert2String(hitCellIds);
                message = "请再次绘制解锁图案";
                // isOk is true here without finishing, so the first drawing shows as accepted
                // while isFinish stays false.
                isOk = true;
            } else {
                if (this.tmpPwd.equals(convert2String(hitCellIds))) {
                    message = "手势解锁图案设置成功！";
                    SharedPreferencesUtils.putString(context, "patternpassword", hash(this.tmpPwd));
                    isOk = true;
                    isFinish = true;
                } else {
                    this.tmpPwd = null;
                    message = "与上次绘制不一致，请重新绘制";
                }
            }
        }
    }

    /**
     * 校验密码
     */
    public void validateForChecking(Context context, List<Integer> hitCellIds) {
        isOk = false;
        //错误达到 MAX_TIMES - 1 次后结束
        if (null == hitCellIds || hitCellIds.size() < MIN_SIZE) {
            // With MAX_TIMES at 5, the first failure makes times 1 and remainTimes 5 - 1 = 4. The
            // fourth failure makes times 4, which turns isFinish true.
            isFinish = ++times >= MAX_TIMES - 1;
            message = String.format("密码错误，还剩%d次机会", remainTimes());
        } else {
            this.storagePwd = SharedPreferencesUtils.getString(context, "patternpassword", "");
            String inputPwd = convert2String(hitCellIds);
            String inputHash = hash(inputPwd);
            // An empty saved value never matches, so with no pattern stored every drawing counts
            // as a failure. A match against either the digest or the raw list string is accepted.
            if (!TextUtils.isEmpty(storagePwd) && (storagePwd.equals(inputHash) || storagePwd.equals(inputPwd))) {
                if (storagePwd.equals(inputPwd)) {
                    // 旧版本保存的图案转为摘要保存
                    try {
                        SharedPreferencesUtils.putString(context, "patternpassword", inputHash);
                        this.storagePwd = inputHash;
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                message = "解锁成功！";
                isOk = true;
                isFinish = true;
            } else {
                isFinish = ++times >= MAX_TIMES - 1;
                message = String.format("密码错误，还剩%d次机会", remainTimes());
            }
        }
    }

    /**
     * 转换成字符串
     */
    public String convert2String(List<Integer> hitCellIds) {
        // List.toString gives text such as "[0, 1, 2, 5]". The hash is taken of this exact text,
        // so changing the format would stop saved digests from matching.
        return hitCellIds.toString();
    }

    private String hash(String pwd) {
        try {
            // Produces 64 lowercase hex characters, two for each byte of the 32-byte digest. A
            // missing algorithm is rethrown as an unchecked exception.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(pwd.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public int remainTimes() {
        // Clamped at zero once times reaches or passes MAX_TIMES.
        return times < MAX_TIMES ? MAX_TIMES - times : 0;
    }
}
