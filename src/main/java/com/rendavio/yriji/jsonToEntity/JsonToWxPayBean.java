/*
 * Extracts a WXPayBean from the "data" field of a server reply when its "code" is 200. It returns
 * null for other codes, or when binding throws after the message is logged.
 */
package com.rendavio.yriji.jsonToEntity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.wxconstant.WXPayBean;

public class JsonToWxPayBean {

    public static WXPayBean getInfo(String jsonStr) {
        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
        int code = jsonObject.getInteger("code");
        // The bound text is the "data" field, as in the other single-object converters.
        String rowsStr = jsonObject.getString("data");
        WXPayBean result = null;
        if (code == 200) {
            try {
                result = JSON.parseObject(rowsStr, WXPayBean.class);
            } catch (Exception e) {
                Log.d("JSONTOINFO", e.getMessage());
                result = null;
            }
        }
        return result;
    }
}
