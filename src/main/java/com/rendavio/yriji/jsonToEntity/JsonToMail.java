/*
 * Converts a server reply into one MailEntity or a list of them, read from an object whose numeric
 * "code" must be 200. getMail binds the "data" field and getMails binds the "rows" array. Only the
 * binding step is inside try, so an error in the outer parse or a missing "code" reaches the
 * caller.
 */
package com.rendavio.yriji.jsonToEntity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.entity.MailEntity;

import java.util.ArrayList;
import java.util.List;

public class JsonToMail {
    public static MailEntity getMail(String jsonStr){
        JSONObject jsonObject =   JSONObject.parseObject(jsonStr);
        int code = jsonObject.getInteger("code");
        String dataStr = jsonObject.getString("data");
        MailEntity mailEntity = null;
        // Codes other than 200 skip binding and return null.
        if(code == 200){
            try {
                mailEntity = JSON.parseObject(dataStr,MailEntity.class);
            }
            catch (Exception e) {
                Log.d("JSONTOINFO",  e.getMessage());
                mailEntity = null;
            }
        }
        return mailEntity;
    }

    public static List<MailEntity> getMails(String jsonStr){
        JSONObject jsonObject =   JSONObject.parseObject(jsonStr);
        int code = jsonObject.getInteger("code");
        String rowsStr = jsonObject.getString("rows");
        List<MailEntity> mailEntities = new ArrayList<>();
        // A non-200 code returns the empty list, but a binding failure returns null, so callers
        // see both outcomes.
        if(code == 200){
            try {
                mailEntities = JSON.parseArray(rowsStr,MailEntity.class);
            }
            catch (Exception e) {
                Log.d("JSONTOINFO",  e.getMessage());
                mailEntities = null;
            }
        }
        return mailEntities;
    }
}
