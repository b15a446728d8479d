/*
 * Builds UserInfo objects by hand from a server reply whose "code" is 200. getUser reads one
 * object under "data", and getUsers reads each element of the "rows" array. Fields are copied one
 * key at a time rather than bound by class, so JSON key names and setter names need not match.
 * Absent numeric counters become 0, except disk size, which defaults to 102400. Neither method
 * catches exceptions, so malformed JSON or a missing "code" reaches the caller.
 */
package com.rendavio.yriji.jsonToEntity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.constant.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 将json化为UserInfo对象
 */
public class JsonToUser {
    /**
     * For a non-200 code returns null. Otherwise returns a UserInfo filled from the "data" object,
     * including token, password and myuserId.
     */
    public static UserInfo getUser(String jsonStr){
        JSONObject jsonObject =   JSONObject.parseObject(jsonStr);
        int code = jsonObject.getInteger("code");
        String dataStr = jsonObject.getString("data");
        UserInfo userInfo = null;
        if(code == 200){
            // The "data" string is parsed again as a generic object, and nothing here checks that
            // result for null before its keys are read.
            JSONObject userjson = JSON.parseObject(dataStr);
            userInfo = new UserInfo();
            // getString gives null for an absent key, so missing string fields are stored as null.
            userInfo.setToken(userjson.getString("token"));
            userInfo.setUserId(userjson.getString("userId"));
            userInfo.setNick(userjson.getString("nick"));
            userInfo.setPhone(userjson.getString("phone"));
            userInfo.setMyWord(userjson.getString("myWord"));
            userInfo.setVip(userjson.getString("vip"));
            userInfo.setHeadImg(userjson.getString("headImg"));
            userInfo.setBackImg(userjson.getString("backImg"));
            userInfo.setSex(userjson.getString("sex"));
            userInfo.setOpenId(userjson.getString("openId"));
            userInfo.setPassword(userjson.getString("password"));
            userInfo.setMyuserId(userjson.getString("myuserId"));
            // getLong is called twice, once to test for null and once for the value. A missing or
            // null "disksize" becomes 1024*100 = 102400, while {"disksize":5000} stores 5000.
            userInfo.setDisksize(userjson.getLong("disksize") ==null?1024*100:userjson.getLong("disksize"));
            // The key read is "userDisksize" although the setter is setUseDisksize. A reply using
            // another spelling is treated as absent and stores 0.
            userInfo.setUseDisksize(userjson.getLong("userDisksize") ==null?0:userjson.getLong("userDisksize"));
            userInfo.setDiarys(userjson.getLong("diarys") ==null?0:userjson.getLong("diarys"));
            userInfo.setSecretDiarys(userjson.getLong("secretDiarys") ==null?0:userjson.getLong("secretDiarys"));
            // This key is all lowercase "publicdiarys", unlike "secretDiarys" above. Keys are
            // matched exactly, so a "publicDiarys" key would be treated as absent and give 0.
            userInfo.setPublicDiarys(userjson.getLong("publicdiarys") ==null?0:userjson.getLong("publicdiarys"));
            userInfo.setFollows(userjson.getLong("follows") ==null?0:userjson.getLong("follows"));
            userInfo.setFans(userjson.getLong("fans") ==null?0:userjson.getLong("fans"));
            userInfo.setSendGift(userjson.getLong("sendGift") ==null?0:userjson.getLong("sendGift"));
            userInfo.setReceiveGift(userjson.getLong("receiveGift") ==null?0:userjson.getLong("receiveGift"));
            userInfo.setCollects(userjson.getLong("collects") ==null?0:userjson.getLong("collects"));
            userInfo.setComments(userjson.getLong("comments") ==null?0:userjson.getLong("comments"));
            userInfo.setSendMail(userjson.getLong("sendMail") ==null?0:userjson.getLong("sendMail"));
            userInfo.setReceiveMail(userjson.getLong("receiveMail") ==null?0:userjson.getLong("receiveMail"));
            userInfo.setCoins(userjson.getLong("coins") ==null?0:userjson.getLong("coins"));
            userInfo.setLoginTimes(userjson.getLong("loginTimes") ==null?0:userjson.getLong("loginTimes"));
            // The nine ext fields are copied as strings with no defaults.
            userInfo.setExt1(userjson.getString("ext1"));
            userInfo.setExt2(userjson.getString("ext2"));
            userInfo.setExt3(userjson.getString("ext3"));
            userInfo.setExt4(userjson.getString("ext4"));
            userInfo.setExt5(userjson.getString("ext5"));
            userInfo.setExt6(userjson.getString("ext6"));
            userInfo.setExt7(userjson.getString("ext7"));
            userInfo.setExt8(userjson.getString("ext8"));
            userInfo.setExt9(userjson.getString("ext9"));


        }
        return userInfo;
    }

    /**
     * Unlike the other converters in this package, a non-200 code returns null rather than an
     * empty list. An empty "rows" array returns an empty list.
     */
    public static List<UserInfo> getUsers(String jsonStr){
        JSONObject jsonObject =   JSONObject.parseObject(jsonStr);
        int code = jsonObject.getInteger("code");
        String rowsStr = jsonObject.getString("rows");
        List<UserInfo> userInfos = null;
        if(code == 200){
            userInfos = new ArrayList<>();

            // Each field fetches the element again with getJSONObject(i). The list keeps array
            // order, so rows [A, B] yield UserInfo objects for A, then B.
            JSONArray array = JSONArray.parseArray(rowsStr);
            for(int i = 0;i<array.size();i++){
                UserInfo userInfo = new UserInfo();
                // Token through openId and the counters are copied as in getUser, but password and
                // myuserId are not read here.
                userInfo.setToken(array.getJSONObject(i).getString("token"));
                userInfo.setUserId(array.getJSONObject(i).getString("userId"));
                userInfo.setNick(array.getJSONObject(i).getString("nick"));
                userInfo.setPhone(array.getJSONObject(i).getString("phone"));
                userInfo.setMyWord(array.getJSONObject(i).getString("myWord"));
                userInfo.setVip(array.getJSONObject(i).getString("vip"));
                userInfo.setHeadImg(array.getJSONObject(i).getString("headImg"));
                userInfo.setBackImg(array.getJSONObject(i).getString("backImg"));
                userInfo.setSex(array.getJSONObject(i).getString("sex"));
                userInfo.setOpenId(array.getJSONObject(i).getString("openId"));
                // Same default rule as getUser: an absent "disksize" gives 102400, and other
                // absent counters give 0.
                userInfo.setDisksize(array.getJSONObject(i).getLong("disksize") ==null? 1024*100:array.getJSONObject(i).getLong("disksize"));
                userInfo.setUseDisksize(array.getJSONObject(i).getLong("userDisksize") ==null? 0:array.getJSONObject(i).getLong("userDisksize"));
                userInfo.setDiarys(array.getJSONObject(i).getLong("diarys") ==null? 0:array.getJSONObject(i).getLong("diarys"));
                userInfo.setSecretDiarys(array.getJSONObject(i).getLong("secretDiarys") ==null? 0:array.getJSONObject(i).getLong("secretDiarys"));
                userInfo.setPublicDiarys(array.getJSONObject(i).getLong("publicdiarys") ==null? 0:array.getJSONObject(i).getLong("publicdiarys"));
                userInfo.setFollows(array.getJSONObject(i).getLong("follows") ==null? 0:array.getJSONObject(i).getLong("follows"));
                userInfo.setFans(array.getJSONObject(i).getLong("fans") ==null? 0:array.getJSONObject(i).getLong("fans"));
                userInfo.setSendGift(array.getJSONObject(i).getLong("sendGift") ==null? 0:array.getJSONObject(i).getLong("sendGift"));
                userInfo.setReceiveGift(array.getJSONObject(i).getLong("receiveGift") ==null? 0:array.getJSONObject(i).getLong("receiveGift"));
                userInfo.setCollects(array.getJSONObject(i).getLong("collects") ==null? 0:array.getJSONObject(i).getLong("collects"));
                userInfo.setComments(array.getJSONObject(i).getLong("comments") ==null? 0:array.getJSONObject(i).getLong("comments"));
                userInfo.setSendMail(array.getJSONObject(i).getLong("sendMail") ==null? 0:array.getJSONObject(i).getLong("sendMail"));
                userInfo.setReceiveMail(array.getJSONObject(i).getLong("receiveMail") ==null? 0:array.getJSONObject(i).getLong("receiveMail"));
                userInfo.setCoins(array.getJSONObject(i).getLong("coins") ==null? 0:array.getJSONObject(i).getLong("coins"));
                userInfo.setLoginTimes(array.getJSONObject(i).getLong("loginTimes") ==null? 0:array.getJSONObject(i).getLong("loginTimes"));
                userInfo.setExt1(array.getJSONObject(i).getString("ext1"));
                userInfo.setExt2(array.getJSONObject(i).getString("ext2"));
                userInfo.setExt3(array.getJSONObject(i).getString("ext3"));
                userInfo.setExt4(array.getJSONObject(i).getString("ext4"));
                userInfo.setExt5(array.getJSONObject(i).getString("ext5"));
                userInfo.setExt6(array.getJSONObject(i).getString("ext6"));
                userInfo.setExt7(array.getJSONObject(i).getString("ext7"));
                userInfo.setExt8(array.getJSONObject(i).getString("ext8"));
                userInfo.setExt9(array.getJSONObject(i).getString("ext9"));
                userInfos.add(userInfo);
            }

        }
        return userInfos;
    }
}
