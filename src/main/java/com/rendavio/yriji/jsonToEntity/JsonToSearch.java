/*
 * Converts a server reply into one SearchEntity or a list of them, gated on a "code" field equal
 * to 200. getInfo binds "data" and getInfos binds "rows". A failed binding is logged at debug
 * level and becomes null.
 */
package com.rendavio.yriji.jsonToEntity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.entity.SearchEntity;

import java.util.ArrayList;
import java.util.List;

public class JsonToSearch {
    public static SearchEntity getInfo(String jsonStr){
        JSONObject jsonObject =   JSONObject.parseObject(jsonStr);
        // getInteger yields an Integer, so a reply without "code" fails on unboxing here, outside
        // the try.
        int code = jsonObject.getInteger("code");
        String dataStr = jsonObject.getString("data");
        SearchEntity searchEntity = null;
        if(code == 200){
            try {
                searchEntity = JSON.parseObject(dataStr,SearchEntity.class);
            }
            catch (Exception e) {
                Log.d("JSONTOINFO",  e.getMessage());
                searchEntity = null;
            }
        }
        return searchEntity;
    }

    public static List<SearchEntity> getInfos(String jsonStr){
        JSONObject jsonObject =   JSONObject.parseObject(jsonStr);
        int code = jsonObject.getInteger("code");
        String rowsStr = jsonObject.getString("rows");
        // Starts empty so that a non-200 code yields an empty list rather than null.
        List<SearchEntity> searchEntities = new ArrayList<>();
        if(code == 200){
            try {
                searchEntities = JSON.parseArray(rowsStr,SearchEntity.class);
            }
            catch (Exception e) {
                Log.d("JSONTOINFO",  e.getMessage());
                searchEntities = null;
            }
        }
        return searchEntities;
    }

}
