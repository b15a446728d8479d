/*
 * Turns server JSON responses into DiaryCommentEntity values: getComment converts data into one
 * comment and getComments converts rows into a list, both only when the envelope's code is 200,
 * with any other code yielding null or an empty list.
 */
package com.rendavio.yriji.jsonToEntity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.entity.DiaryCommentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * json转换成对象
 */
public class JsonToComment {

    /**
     * 将json转换成DiaryCommentEntity
     */
    public static DiaryCommentEntity getComment(String json) {

        JSONObject jsonObject = JSONObject.parseObject(json);
        int code = jsonObject.getInteger("code");
        String data = jsonObject.getString("data");
        if (code == 200) {
            try {
                // A conversion error is logged and yields null, the same result getComment gives
                // for a non-200 code.
                return JSON.parseObject(data, DiaryCommentEntity.class);
            } catch (Exception e) {
                Log.d("JSONTOINFO", e.getMessage());
                return null;
            }
        } else {
            return null;
        }

    }

    public static List<DiaryCommentEntity> getComments(String json) {
        List<DiaryCommentEntity> listComment = null;
        JSONObject jsonObject = JSONObject.parseObject(json);
        int code = jsonObject.getInteger("code");
        String rows = jsonObject.getString("rows");
        if (code == 200) {
            try {
                listComment = JSON.parseArray(rows, DiaryCommentEntity.class);
            } catch (Exception e) {
                listComment = null;
                Log.d("JSONTOINFO", e.getMessage());
            }
        } else {
            // Unlike getComment, a non-200 code here, for example 401, gives an empty list, while
            // null is kept for rows that fail to convert.
            listComment = new ArrayList<>();
        }
        return listComment;
    }
}
