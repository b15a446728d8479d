/*
 * Converts JSON responses with a "code" field into UsergoodEntity objects, with fastjson binding
 * fields by itself. get reads a single "data" object and gets reads a "rows" array. A non-200 code
 * and a binding failure both lead to null from get, while gets returns an empty list for a non-200
 * code and null when binding fails.
 */
package com.rendavio.yriji.jsonToEntity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.entity.UsergoodEntity;

import java.util.ArrayList;
import java.util.List;

public class JsonToGoodorCollect {
    public static UsergoodEntity get(String json) {
        JSONObject object = JSONObject.parseObject(json);
        // Unboxing into an int means a response without "code" throws here, outside the try block,
        // so that exception reaches the caller.
        int code = object.getInteger("code");
        String data = object.getString("data");
        if (code == 200) {
            try {
                return JSON.parseObject(data, UsergoodEntity.class);
            } catch (Exception ex) {
                Log.d("JSONTOINFO", ex.getMessage());
            }
        }
        return null;
    }

    public static List<UsergoodEntity> gets(String json) {
        List<UsergoodEntity> userGoodEntities = new ArrayList<>();
        JSONObject object = JSONObject.parseObject(json);
        int code = object.getInteger("code");
        String rows = object.getString("rows");
        if (code == 200) {
            try {
                userGoodEntities = JSON.parseArray(rows, UsergoodEntity.class);

            } catch (Exception ex) {
                // A binding failure replaces the prepared empty list with null. Callers must
                // therefore tell an empty result (non-200 code) apart from a null result (rows
                // could not be bound).
                userGoodEntities = null;
                Log.d("JSONTOINFO", ex.getMessage());
            }
        }
        return userGoodEntities;
    }
}
