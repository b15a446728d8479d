/*
 * Files or withdraws a userdelete entry for the current user. On start it looks up entries in
 * state 0 for this user. If any exist, the screen hides the reason field, relabels the button,
 * stores the first entry's oid and sets userState to 1. The button sends the shared
 * userDeleteEntity to the delete endpoint when userState is 1 and to the add endpoint otherwise.
 * The screen closes only when the server answers with code 200.
 */
package com.rendavio.yriji.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.UserDeleteEntity;
import com.rendavio.yriji.jsonToEntity.JsonToUserDelete;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CancelUserActivity  extends AppCompatActivity {
    private EditText et_reason;
    private TextView tv_explan;
    private TextView tv_ok;
    /**
     * 0 selects the add endpoint and 1 selects delete. Only requestData's success path sets it to
     * 1.
     */
    private int userState=0;
    /**
     * Shared between the lookup, which may fill in the oid, and the button, which adds the reason
     * before sending.
     */
    private UserDeleteEntity userDeleteEntity;

    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_user);
        iv_back=findViewById(R.id.iv_back);
        iv_more=findViewById(R.id.iv_more);
        tv_title=findViewById(R.id.tv_title);
        iv_more.setVisibility(View.GONE);
        tv_title.setText("注销用户");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);

        et_reason = findViewById(R.id.et_reason);
        tv_explan = findViewById(R.id.tv_explan);
        tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the raw text length, so five characters pass and four do not. When the
                // field is hidden it was prefilled with an eight-character text, so the check
                // passes without typing.
                if(et_reason.getText().toString().length()<5){
                    Toast.makeText(getApplicationContext(), "申请原因不能小于5个字", Toast.LENGTH_LONG).show();
                }else {
                    userDeleteEntity.setReason(et_reason.getText().toString());
                    updateUser(userDeleteEntity);
                }
            }
        });
        // Created after the click listener is set, but the listener reads it only on a click, by
        // which time it exists. It must exist before requestData can set its oid.
        userDeleteEntity=new UserDeleteEntity();
        userDeleteEntity.setUserId(Config.userInfo.getUserId());
        requestData();
    }
    private void requestData() {
        Map<String,String> header=new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        Map<String,String> param=new HashMap<>();
        // Requests one page of up to ten entries in state 0 for this user, ordered by oid
        // ascending.
        param.put("pageNum","0");
        param.put("pageSize", "10");
        param.put("orderByColumn","oid");
        param.put("isAsc","asc");
        param.put("userid", Config.userInfo.getUserId());
        param.put("state","0");

        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://api.diary.example/prod-api/app/userdelete/list", param), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                // A failed lookup changes nothing, so userState stays 0 and the button posts to
                // the add endpoint.
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }

            @Override
            public void onSuccess(final String jsonStr) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<UserDeleteEntity> info = JsonToUserDelete.getInfos(jsonStr);
                            // Any matching entry switches the screen to delete mode. If there are
                            // several, the first one's oid is used.
                            if (info.size() > 0) {
                                et_reason.setText("请求解除注销申请");
                                et_reason.setVisibility(View.GONE);
                                tv_explan.setText("账户注销申请中，点击下面的按钮解除注册申请。");
                                tv_ok.setText("解除注销申请");
                                userDeleteEntity.setOid(info.get(0).getOid());
                                userState=1;
                            }
                        }catch (Exception e){

                        }
                    }
                });
            }
        });
    }

    /**
     * The parameter shadows the field; from the click listener both refer to the same object.
     */
    private  void  updateUser(UserDeleteEntity  userDeleteEntity){
        Map<String, String> header=new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        String  url=userState==1?"https://api.diary.example/prod-api/app/userdelete/delete":"https://api.diary.example/prod-api/app/userdelete/add";
        OkhttpMananger.getInstance().postJson(url, JSON.toJSONString(userDeleteEntity),header, new OkhttpMananger.MyCallBack(){
            @Override
            public void onFailure(String e){
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "申请失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onSuccess(String result) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // getIntValue yields 0 when code is absent, so anything but 200 counts as
                        // a failure and the screen stays open for another try.
                        if (JSON.parseObject(result).getIntValue("code") != 200) {
                            Toast.makeText(getApplicationContext(), "申请失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(getApplicationContext(), "申请成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });

            }
        });
    }
}
