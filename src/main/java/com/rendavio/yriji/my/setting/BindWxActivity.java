/*
 * Binds the logged-in account through WXUtils.login. On creation it registers a receiver for the
 * Action_WX_OK_BIND broadcast and then starts the login. When that broadcast carries a non-empty
 * code, the receiver posts the user id and the code, held in ext1, as JSON to the bindwx endpoint
 * with the session token. A response code of 200 stores the returned msg as the user's openId; any
 * other code shows msg in a toast. Both outcomes close the screen.
 */
package com.rendavio.yriji.my.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.wxconstant.WXUtils;

import java.util.HashMap;
import java.util.Map;

public class BindWxActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wx);
        // The receiver is registered before login starts, so a result broadcast cannot arrive
        // before it exists.
        registerWxReceiver();
        WXUtils.login(BindWxActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made in onCreate.
        unregisterReceiver(wxReceive);
    }

    /**
     * The field initialiser runs before onCreate, so the receiver instance already exists when
     * registerWxReceiver uses it.
     */
    BroadcastReceiver wxReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("Action_WX_OK_BIND")) {
                final String code=intent.getStringExtra("code");
                // A null or empty code skips the request entirely and leaves the screen open.
                if(!TextUtils.isEmpty(code)){
                    // The body is built from a new UserInfo holding only the id and the code, not
                    // from the stored profile in Config.userInfo.
                    final UserInfo userInfo=new UserInfo();
                    userInfo.setUserId(Config.userInfo.getUserId());
                    userInfo.setExt1(code);
                    Map<String, String> header=new HashMap<>();
                    header.put("token", Config.userInfo.getToken());
                    OkhttpMananger.getInstance().postJson("https://api.diary.example/prod-api/app/user/bindwx", JSON.toJSONString(userInfo),header, new OkhttpMananger.MyCallBack() {
                        @Override
                        public void onFailure(String e) {
                            ThreadUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final String result) {
                            ThreadUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject = JSONObject.parseObject(result);
                                    int errCode = jsonObject.getInteger("code");
                                    // msg defaults to an empty string, so neither the stored
                                    // openId nor the failure toast receives null.
                                    String msg=jsonObject.getString("msg")==null?"":jsonObject.getString("msg");
                                    if(errCode==200){
                                        // On success the server's msg is kept as the openId in the
                                        // shared Config.userInfo.
                                        Config.userInfo.setOpenId(msg);
                                        Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                    else{
                                        Toast.makeText(getApplicationContext(), "绑定失败,原因："+msg, Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    };
    private void registerWxReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Action_WX_OK_BIND");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, wxReceive, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
