/*
 * Turns server JSON responses into BackimgEntity values: both methods read the envelope's code,
 * and only when it is 200 do they convert data into one entity or rows into a list.
 */
package com.rendavio.yriji.jsonToEntity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.entity.BackimgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * json转换成对象
 */
public class JsonToBackimg {

    /**
     * 将json转换成BackimgEntity
     */
    public static BackimgEntity get(String json) {

        JSONObject jsonObject = JSONObject.parseObject(json);
        // Only the entity conversion is inside the try. Unparsable JSON or a missing code fails
        // here instead, since unboxing a null Integer throws.
        int code = jsonObject.getInteger("code");
        String data = jsonObject.getString("data");
        if (code == 200) {
            try {
                return JSON.parseObject(data, BackimgEntity.class);
            } catch (Exception e) {
                Log.d("JSONTOINFO", e.getMessage());
                return null;
            }
        } else {
            return null;
        }

    }

    public static List<BackimgEntity> gets(String json) {
        List<BackimgEntity> backimgEntities = null;
        JSONObject jsonObject = JSONObject.parseObject(json);
        int code = jsonObject.getInteger("code");
        String rows = jsonObject.getString("rows");
        if (code == 200) {
            try {
                backimgEntities = JSON.parseArray(rows, BackimgEntity.class);
            } catch (Exception e) {
                backimgEntities = null;
                Log.d("JSONTOINFO", e.getMessage());
            }
        } else {
            // A non-200 code gives an empty list while a failed conversion gives null, so callers
            // can tell the two cases apart.
            backimgEntities = new ArrayList<>();
        }
        return backimgEntities;
    }

}
