/*
 * Changes the logged-in user's password. If the stored password in Config.userInfo is null or
 * empty, the old-password row is hidden and not checked. Otherwise the typed old password must
 * hash through Md5.makeMD5 to the stored value. A new password that is non-empty and entered the
 * same twice is hashed and posted with the user id to the edit endpoint. On a 200 response the
 * same hash is written back to Config.userInfo, so later checks compare against it.
 */
package com.rendavio.yriji.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.utils.Md5;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity  extends AppCompatActivity {
    private RelativeLayout rl_old;
    private TextView etOldPassword;
    private TextView etNewPassword;
    private TextView etRePassword;
    private TextView tvVerify;

    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        iv_back=findViewById(R.id.iv_back);
        iv_more=findViewById(R.id.iv_more);
        tv_title=findViewById(R.id.tv_title);
        iv_more.setVisibility(View.GONE);
        tv_title.setText("重置密码");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);


        rl_old = findViewById(R.id.rl_old);
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etRePassword = findViewById(R.id.etRePassword);
        tvVerify = findViewById(R.id.tvVerify);
        // With no stored password there is nothing to confirm, so the old-password input row is
        // hidden.
        if(Config.userInfo.getPassword()==null||"".equals(Config.userInfo.getPassword())){
            rl_old.setVisibility(View.GONE);
        }
        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is a hash, so the typed old password is hashed before the
                // equals check. The same null-or-empty test as above bypasses the check.
                if(Config.userInfo.getPassword()==null||"".equals(Config.userInfo.getPassword())||
                        Config.userInfo.getPassword().equals(Md5.makeMD5(etOldPassword
                        .getText().toString()))){
                    String newPassword=etNewPassword.getText().toString();
                    String rePassword=etRePassword.getText().toString();
                    // Only an empty new password is rejected; no length rule applies, so a single
                    // character is accepted.
                    if("".equals(newPassword)){
                        Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Exact string equality, so a difference in case or a trailing space counts as
                    // a mismatch.
                    if(newPassword.equals(rePassword)){
                        // Only the hash is sent, in the same form as the stored value compared
                        // above.
                        String pws= Md5.makeMD5(newPassword);
                        // The request body is a new UserInfo holding just the id and the hash, not
                        // the shared profile.
                        final UserInfo userInfo=new UserInfo();
                        userInfo.setUserId(Config.userInfo.getUserId());
                        userInfo.setPassword(pws);
                        updateUser(userInfo);
                    }else {
                        Toast.makeText(getApplicationContext(), "密码要输入一致", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), "请输入正确的原密码", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private  void  updateUser(UserInfo  userInfo){
        Map<String, String> header=new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson("https://api.diary.example/prod-api/app/user/edit", JSON.toJSONString(userInfo),header, new OkhttpMananger.MyCallBack(){
            @Override
            public void onFailure(String e){
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "重置失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onSuccess(String result) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // getIntValue returns 0 when code is absent, and that is treated as a
                        // failure.
                        if (JSON.parseObject(result).getIntValue("code") != 200) {
                            Toast.makeText(getApplicationContext(), "重置失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Keeps the shared profile in step with the server, so the next reset on
                        // this screen must enter this new password as the old one.
                        Config.userInfo.setPassword(userInfo.getPassword());
                        Toast.makeText(getApplicationContext(), "重置成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });

            }
        });
    }
}
