/*
 * Lets the user pick a sex by tapping one of two images. The choice is sent to the server as a
 * user edit. On a success callback the local Config.userInfo is updated, a toast confirms it, and
 * the app moves on to aMainActivity. A failure shows a toast and keeps the user on this screen to
 * try again.
 */
package com.rendavio.yriji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.rendavio.yriji.activity.aMainActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.ThreadUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Both images share this activity as their click listener; onClick maps the view id to the value
 * sent to the server.
 */
public class SelectSexActivity extends AppCompatActivity implements View.OnClickListener{
    private QMUIRadiusImageView iv_man;
    private QMUIRadiusImageView iv_women;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sex);
        iv_man=findViewById(R.id.iv_man);
        iv_women=findViewById(R.id.iv_women);
        iv_man.setOnClickListener(this);
        iv_women.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Ids other than the two images do nothing.
        switch(view.getId()){
            case R.id.iv_man:
                setUserSex("男");
                break;
            case R.id.iv_women:
                setUserSex("女");
                break;
            default:
                break;
        }

    }
    /**
     * Sends a UserInfo carrying only the user id and the new sex, serialised to JSON by fastjson,
     * with the session token in a "token" header.
     */
    private void setUserSex(final String sex){
        final UserInfo user=new UserInfo();
        user.setUserId(Config.userInfo.getUserId());
        user.setSex(sex);
        Map<String,String> headerMap=new HashMap<>();
        headerMap.put("token",Config.userInfo.getToken());
        OkhttpMananger.getInstance().
                postJson("https://diary.example/prod-api/app/user/edit",
                JSON.toJSONString(user), headerMap,new OkhttpMananger.MyCallBack() {
                    @Override
                    public void onFailure(final String reason) {
                        // Callback work is posted through ThreadUtil.runOnUIThread so that toasts
                        // and activity changes run on the main thread.
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),"设置失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    @Override
                    public void onSuccess(final String msg) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The local copy changes only after the server reply, so
                                // Config.userInfo is never ahead of a failed request. The response
                                // body is not read.
                                Config.userInfo.setSex(sex);
                                Toast.makeText(getApplicationContext(),"设置成功", Toast.LENGTH_LONG).show();
                                Intent intent=new Intent(SelectSexActivity.this,aMainActivity.class);
                                startActivity(intent);
                                // finish() removes this screen from the back stack, so Back from
                                // the main screen does not return to the sex picker.
                                finish();
                            }
                        });
                    }
                });
    }
}
