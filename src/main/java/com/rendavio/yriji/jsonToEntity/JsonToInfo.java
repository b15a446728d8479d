/*
 * Converts JSON responses with a "code" field into InfoEntity objects, with fastjson binding the
 * properties. getInfo binds a single "data" object, and getInfos binds a "rows" array. getInfo
 * returns null on a non-200 code or a binding error. getInfos returns an empty list on a non-200
 * code and null when binding throws.
 */
package com.rendavio.yriji.jsonToEntity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.entity.InfoEntity;

import java.util.ArrayList;
import java.util.List;

public class JsonToInfo {
    public static InfoEntity getInfo(String json) {
        JSONObject object = JSONObject.parseObject(json);
        // The code is unboxed outside any try block, so a response lacking "code" throws to the
        // caller instead of being logged.
        int code = object.getInteger("code");
        String data = object.getString("data");
        if (code == 200) {
            try {
                return JSON.parseObject(data, InfoEntity.class);
            } catch (Exception ex) {
                Log.d("JSONTOINFO", ex.getMessage());
                return null;
            }
        }
        return null;
    }

    public static List<InfoEntity> getInfos(String json) {
        List<InfoEntity> infoEntities = new ArrayList<>();
        JSONObject object = JSONObject.parseObject(json);
        int code = object.getInteger("code");
        String rows = object.getString("rows");
        if (code == 200) {
            try {
                infoEntities = JSON.parseArray(rows, InfoEntity.class);

            } catch (Exception ex) {
                // Only a thrown binding error turns the result into null. A non-200 code keeps the
                // empty list created at the start of the method.
                infoEntities = null;
                Log.d("JSONTOINFO", ex.getMessage());
            }
        }


        return infoEntities;
    }
}
