/*
 * Signs a user in with phone and password, or registers and then signs in. Both buttons share
 * onClick, which rejects empty fields before branching on the view id. register posts the phone
 * and the MD5 digest of the password. On a 200 code it calls login with the original plaintext
 * values. login stores the returned user in Config.userInfo and in shared preferences, then opens
 * sex selection or the main screen and finishes. Every response is handled inside
 * ThreadUtil.runOnUIThread, where the toasts and activity changes are made.
 */
package com.rendavio.yriji.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.R;
import com.rendavio.yriji.SelectSexActivity;
import com.rendavio.yriji.activity.aMainActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.jsonToEntity.JsonToUser;
import com.rendavio.yriji.utils.Md5;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.SharedPreferencesUtils;
import com.rendavio.yriji.utils.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号+密码登录，或注册后登录
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_password;
    private TextView bt_login;
    private TextView bt_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        bt_login = findViewById(R.id.bt_login);
        bt_register = findViewById(R.id.bt_register);
        bt_login.setOnClickListener(this);
        bt_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The phone is trimmed but the password is not, so leading or trailing spaces stay part of
        // the password.
        String phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString();
        // Both checks run before the switch, so register and login are only reached with non-empty
        // values.
        if ("".equals(phone)) {
            Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG).show();
            return;
        }
        if ("".equals(password)) {
            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_LONG).show();
            return;
        }
        switch (view.getId()) {
            case R.id.bt_login:
                login(phone, password);
                break;
            case R.id.bt_register:
                register(phone, password);
                break;
        }
    }

    private void register(String phone, String password) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        // Only the MD5 digest is sent; login hashes the same way, so a password registered here
        // matches at login.
        paramsMap.put("password", Md5.makeMD5(password));
        OkhttpMananger.getInstance().postJson(API.REGISTER, JSON.toJSONString(paramsMap), new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                // Failure shows a fixed message; the errorMsg text is not displayed.
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        // Any code other than 200 shows the server's msg field. login receives the
                        // plaintext password because it applies Md5.makeMD5 itself, which avoids
                        // hashing twice.
                        if (jsonObject.getIntValue("code") == 200) {
                            //注册成功后直接登录
                            login(phone, password);
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    private void login(String phone, String password) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("password", Md5.makeMD5(password));
        OkhttpMananger.getInstance().postJson(API.LOGIN_PWD, JSON.toJSONString(paramsMap), new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // JsonToUser returns null when the response holds no usable user; the msg
                        // field is then shown instead.
                        UserInfo user = JsonToUser.getUser(json);
                        if (user != null) {
                            Config.userInfo = user;
                            // Previously saved user data is deleted before the new user is
                            // written, so fields from an earlier account are not kept.
                            SharedPreferencesUtils.deleteUserInfo(getApplicationContext());
                            SharedPreferencesUtils.setUserInfo(getApplicationContext(), Config.userInfo);
                            // A null or empty sex sends the user to SelectSexActivity first; any
                            // other value goes straight to aMainActivity.
                            Intent intent;
                            //还没有选择性别时先选择性别
                            if (user.getSex() == null || "".equals(user.getSex())) {
                                intent = new Intent(LoginActivity.this, SelectSexActivity.class);
                            } else {
                                intent = new Intent(LoginActivity.this, aMainActivity.class);
                            }
                            startActivity(intent);
                            // Finishing keeps the Back button from returning to the login form
                            // after a successful login.
                            finish();
                        } else {
                            // The body is parsed a second time here only to read its msg field for
                            // the toast.
                            Toast.makeText(getApplicationContext(), JSONObject.parseObject(json).getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
