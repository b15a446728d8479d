/*
 * Converts a server reply into one UserDiaryTagEntity or a list of them when its "code" is 200.
 * The single item comes from "data" and the list from "rows". Binding errors are caught, logged
 * under a shared tag and reported as null.
 */
package com.rendavio.yriji.jsonToEntity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.entity.UserDiaryTagEntity;

import java.util.ArrayList;
import java.util.List;

public class JsonToTag {
    public static UserDiaryTagEntity get(String jsonStr){
        JSONObject jsonObject =   JSONObject.parseObject(jsonStr);
        int code = jsonObject.getInteger("code");
        String dataStr = jsonObject.getString("data");
        UserDiaryTagEntity userDiaryTagEntity = null;
        // With any other code the result stays null.
        if(code == 200){
            try {
                userDiaryTagEntity = JSON.parseObject(dataStr, UserDiaryTagEntity.class);
            }
            catch (Exception e) {
                Log.d("JSONTOINFO",  e.getMessage());
                userDiaryTagEntity = null;
            }
        }
        return userDiaryTagEntity;
    }
    public static List<UserDiaryTagEntity> gets(String jsonStr){
        JSONObject jsonObject =   JSONObject.parseObject(jsonStr);
        int code = jsonObject.getInteger("code");
        String rowsStr = jsonObject.getString("rows");
        // Possible results: an empty list for a non-200 code, the parsed rows on success, and null
        // if binding throws.
        List<UserDiaryTagEntity> userDiaryTagEntities = new ArrayList<>();
        if(code == 200){
            try {
                userDiaryTagEntities = JSON.parseArray(rowsStr,UserDiaryTagEntity.class);
            }
            catch (Exception e) {
                Log.d("JSONTOINFO",  e.getMessage());
                userDiaryTagEntities = null;
            }
        }
        return userDiaryTagEntities;
    }
}
