/*
 * Persists three separate private preference files: "editdiary" holds one draft diary entity field
 * by field, "userinfo" holds the login token, user id and disk sizes, and "config" holds arbitrary
 * boolean and string settings. Each group has a setter that writes through an editor and ends with
 * apply(), and a getter that rebuilds the value with a fallback for every missing key. The delete
 * methods clear a whole file at once. Keys in "userinfo" and "config" go through Md5.makeMD5 on
 * both read and write, so stored entries are only found again when the same call is used on each
 * side.
 */
package com.rendavio.yriji.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;

import java.io.UnsupportedEncodingException;

public class SharedPreferencesUtils {

    /**
     * 获取临时编辑的日记
     *
     * @param context
     * @return
     */
    public static DiaryProviderMultiEntity getEditDiary(Context context) {
        // Every field has a fallback, so a cleared or never-written draft still yields a fully
        // populated entity: oid 0, empty strings for the text fields and fixed calendar defaults.
        DiaryProviderMultiEntity diaryProviderMultiEntity = new DiaryProviderMultiEntity();
        SharedPreferences prefs = context.getSharedPreferences("editdiary", Context.MODE_PRIVATE);
        diaryProviderMultiEntity.setOid(prefs.getLong("oid", 0));
        diaryProviderMultiEntity.setSort(prefs.getString("sort", ""));
        diaryProviderMultiEntity.setUuid(prefs.getString("uuid", ""));
        diaryProviderMultiEntity.setTitle(prefs.getString("title", ""));
        diaryProviderMultiEntity.setContent(prefs.getString("content", ""));
        diaryProviderMultiEntity.setTag(prefs.getString("tag", ""));
        diaryProviderMultiEntity.setYear(prefs.getInt("year", 2020));
        diaryProviderMultiEntity.setMonth(prefs.getInt("month", 12));
        diaryProviderMultiEntity.setDay(prefs.getInt("day", 24));
        diaryProviderMultiEntity.setWeek(prefs.getString("week", "周四"));
        diaryProviderMultiEntity.setCreatetime(prefs.getString("createtime", "2020-12-24"));
        diaryProviderMultiEntity.setDiaryDate(prefs.getString("diarydate", "2020-12-24"));
        diaryProviderMultiEntity.setExt1(prefs.getString("ext1", ""));
        return diaryProviderMultiEntity;
    }

    /**
     * 设置临时编辑的日记
     *
     * @param context
     */
    public static void setEditDiary(Context context, DiaryProviderMultiEntity diaryProviderMultiEntity) {
        // Writes exactly the keys getEditDiary reads; renaming a key on one side only would make
        // the read silently fall back to its default.
        SharedPreferences prefs = context.getSharedPreferences("editdiary", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("oid", diaryProviderMultiEntity.getOid());
        editor.putString("sort", diaryProviderMultiEntity.getSort());
        editor.putString("title", diaryProviderMultiEntity.getTitle());
        editor.putString("content", diaryProviderMultiEntity.getContent());
        editor.putString("tag", diaryProviderMultiEntity.getTag());
        editor.putString("uuid", diaryProviderMultiEntity.getUuid());
        editor.putInt("year", diaryProviderMultiEntity.getYear());
        editor.putInt("month", diaryProviderMultiEntity.getMonth());
        editor.putInt("day", diaryProviderMultiEntity.getDay());
        editor.putString("week", diaryProviderMultiEntity.getWeek());
        editor.putString("createtime", diaryProviderMultiEntity.getCreatetime());
        editor.putString("diarydate", diaryProviderMultiEntity.getDiaryDate());
        editor.putString("ext1", diaryProviderMultiEntity.getExt1());
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following getEditDiary in this process already sees the new values.
        editor.apply();
    }

    /**
     * 删除临时编辑的日记
     *
     * @param context
     */
    public static void deleteEditDiary(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("editdiary", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // clear() drops every key in the file, so the next getEditDiary returns only defaults.
        editor.clear();
        editor.apply();
    }

    /**
     * 保存用户登录信息
     *
     * @param context
     * @param userInfo
     */
    public static void setUserInfo(Context context, UserInfo userInfo) {
        SharedPreferences prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Keys are stored as the result of Md5.makeMD5 rather than as plain names; getUserInfo
        // must apply the same call to find them.
        editor.putString(Md5.makeMD5("token"), userInfo.getToken());
        editor.putString(Md5.makeMD5("userid"), userInfo.getUserId());
        editor.putLong(Md5.makeMD5("disksize"), userInfo.getDisksize());
        editor.putLong(Md5.makeMD5("usedisksize"), userInfo.getUseDisksize());
        editor.apply();
    }

    /**
     * 获取用户登录信息
     *
     * @param context
     * @return
     */
    public static UserInfo getUserInfo(Context context) {
        // Missing entries read back as an empty token and user id and zero sizes, which is also
        // what deleteUserInfo leaves behind.
        UserInfo userInfo = new UserInfo();
        SharedPreferences prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userInfo.setToken(prefs.getString(Md5.makeMD5("token"), ""));
        userInfo.setUserId(prefs.getString(Md5.makeMD5("userid"), ""));
        userInfo.setDisksize(prefs.getLong(Md5.makeMD5("disksize"), 0));
        userInfo.setUseDisksize(prefs.getLong(Md5.makeMD5("usedisksize"), 0));
        return userInfo;
    }

    /**
     * 删除用户登录信息
     *
     * @param context
     */
    public static void deleteUserInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 保存布尔配置信息
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Shares the "config" file with putString and transforms keys the same way, so a boolean
        // and a string under the same key name overwrite each other, and reading one with the
        // other's getter throws ClassCastException.
        editor.putBoolean(Md5.makeMD5(key), value);
        editor.apply();
    }

    /**
     * 获取布尔配置信息
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getBoolean(Md5.makeMD5(key), defValue);
    }

    /**
     * 保存配置信息
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putString(Context context, String key, String value) throws UnsupportedEncodingException {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // The value is turned into UTF-8 bytes and passed to this package's Base64.encode; if
            // getBytes throws, the exception is printed and nothing is put, but apply() still runs
            // on the empty edit.
            editor.putString(Md5.makeMD5(key), Base64.encode(value.getBytes("utf8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    /**
     * 获取配置信息
     *
     * @param context
     * @param key
     * @return
     */
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The null default lets an absent key and an empty stored value both return defValue
        // without any decoding.
        String value = prefs.getString(Md5.makeMD5(key), null);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        } else {
            try {
                // Reverses putString: decodes with this package's Base64 class, then builds the
                // string from the bytes as UTF-8.
                return new String(Base64.decode(value), "utf8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Reached only when building the string from UTF-8 bytes throws.
            return defValue;
        }
    }
}
