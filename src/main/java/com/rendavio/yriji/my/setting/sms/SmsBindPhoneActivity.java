/*
 * Lets the signed-in user bind a phone number. Tapping tv_ok checks the input length, builds a
 * UserInfo containing only the user id and the phone, and bindPhone posts it as JSON with the
 * token header. The server's code field decides the outcome: only code 200 copies the phone into
 * the shared Config.userInfo and closes the screen, while any other code shows the server's
 * message.
 */
package com.rendavio.yriji.my.setting.sms;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号。成功后写入 Config.userInfo，设置页在 onResume 里重建列表时显示。
 */
public class SmsBindPhoneActivity extends AppCompatActivity {
    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    private TextView tv_title;
    private EditText et_phone;
    private TextView tv_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_bind_phone);
        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);
        et_phone = findViewById(R.id.et_phone);
        tv_ok = findViewById(R.id.tv_ok);
        iv_more.setVisibility(View.GONE);
        tv_title.setText("绑定手机号");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                // The only check is on length after trimming: exactly 11 characters, whether they
                // are digits or not. For example, "138 0000 0000" with inner spaces is 13
                // characters and is rejected.
                if (phone.length() != 11) {
                    Toast.makeText(getApplicationContext(), "请输入11位手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                // A fresh UserInfo is sent instead of Config.userInfo, so only the user id and the
                // new phone are serialised.
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(Config.userInfo.getUserId());
                userInfo.setPhone(phone);
                bindPhone(userInfo);
            }
        });
    }

    /**
     * userInfo is final because the anonymous callback reads it to copy the phone after a
     * successful bind.
     */
    private void bindPhone(final UserInfo userInfo) {
        Map<String, String> header = new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson(API.BIND_PHONE, JSON.toJSONString(userInfo), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure only shows a toast; the screen stays open so the
                        // user can try again.
                        Toast.makeText(getApplicationContext(), "绑定失败", Toast.LENGTH_LONG).show();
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
                        // A missing msg becomes an empty string, so the failure toast does not
                        // show "null" after the reason label.
                        String msg = jsonObject.getString("msg") == null ? "" : jsonObject.getString("msg");
                        if (errCode == 200) {
                            // Config.userInfo is changed only after the server reports code 200,
                            // and the phone is taken from the object that was sent.
                            Config.userInfo.setPhone(userInfo.getPhone());
                            Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "绑定失败,原因：" + msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
