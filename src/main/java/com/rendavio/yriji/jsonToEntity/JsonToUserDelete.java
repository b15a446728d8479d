/*
 * Converts a server reply into one UserDeleteEntity from "data" or a list from "rows", only when
 * "code" equals 200. Binding runs inside try, and a failure is logged under the JSONTOUSERDELETE
 * tag and returned as null. The outer parse runs unguarded.
 */
package com.rendavio.yriji.jsonToEntity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.entity.UserDeleteEntity;

import java.util.ArrayList;
import java.util.List;

public class JsonToUserDelete {
    public static UserDeleteEntity getInfo(String jsonStr){
        JSONObject jsonObject =   JSONObject.parseObject(jsonStr);
        // A reply lacking "code" throws during unboxing here.
        int code = jsonObject.getInteger("code");
        String dataStr = jsonObject.getString("data");
        UserDeleteEntity userDeleteEntity = null;
        // A non-200 code returns null without binding "data".
        if(code == 200){
            try {
                userDeleteEntity = JSON.parseObject(dataStr,UserDeleteEntity.class);
            }
            catch (Exception e) {
                Log.d("JSONTOUSERDELETE",  e.getMessage());
                userDeleteEntity = null;
            }
        }
        return userDeleteEntity;
    }

    public static List<UserDeleteEntity> getInfos(String jsonStr){
        JSONObject jsonObject =   JSONObject.parseObject(jsonStr);
        int code = jsonObject.getInteger("code");
        String rowsStr = jsonObject.getString("rows");
        // A non-200 code returns this empty list; only a binding exception produces null.
        List<UserDeleteEntity> userDeleteEntities = new ArrayList<>();
        if(code == 200){
            try {
                userDeleteEntities = JSON.parseArray(rowsStr,UserDeleteEntity.class);
            }
            catch (Exception e) {
                Log.d("JSONTOUSERDELETE",  e.getMessage());
                userDeleteEntities = null;
            }
        }
        return userDeleteEntities;
    }
}
