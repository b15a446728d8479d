/*
 * Builds a settings screen as a grouped list whose detail texts come from the shared
 * Config.userInfo, stored preferences and the app version. The list is torn down and rebuilt on
 * every resume, so changes made on screens opened from here show up on return. One click listener
 * picks an action by the tapped item's visible label: it opens web pages or sub-screens, asks to
 * unbind, shows a toast, or logs out. Unbinding posts a copy of the user with one field blanked
 * and, on success, copies those fields back into Config.userInfo and rebuilds the list.
 */
package com.rendavio.yriji.my;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.rendavio.yriji.R;
import com.rendavio.yriji.WebActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.my.setting.BindWxActivity;
import com.rendavio.yriji.my.setting.CancelUserActivity;
import com.rendavio.yriji.my.setting.ResetPasswordActivity;
import com.rendavio.yriji.my.setting.patternpassword.SetPasswordActivity;
import com.rendavio.yriji.my.setting.patternpassword.UpdateStateActivity;
import com.rendavio.yriji.my.setting.sms.SmsBindPhoneActivity;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.SharedPreferencesUtils;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.VersionCodeUtil;
import com.rendavio.yriji.wxconstant.Constants;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings screen; its header views come from the layout, and its list content is recreated in
 * initGroupListView.
 */
public class ShezhiActivity extends AppCompatActivity {

    /**
     * Looked up again and emptied each time initGroupListView runs.
     */
    private QMUIGroupListView mGroupListView;

    private QMUIRadiusImageView iv_back;// 返回

    private QMUIRadiusImageView iv_more;// 顶部右侧图片

    private TextView tv_title;// 顶部文字

    /**
     * Theme passed to create() when the unbind confirmation dialog is shown.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;// 对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi);

        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);

        // The header's right-hand image is not used on this screen, so it is hidden.
        iv_more.setVisibility(View.GONE);

        tv_title.setText("设置");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtils.setAndroidNativeLightStatusBar(this,true);
        StatusBarUtils.setStatusBarColor(this,R.color.white);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate runs once, but onResume runs again after each sub-screen closes, so the list is
        // rebuilt here to pick up new binding and pattern password states.
        initGroupListView();
    }
    private void initGroupListView() {
        mGroupListView = findViewById(R.id.groupListView);
        // Each call appends three new sections; without clearing first, every resume would stack
        // another copy of the whole list.
        mGroupListView.removeAllViews();
        // 行高
        int itemHeight = QMUIResHelper.getAttrDimen(this, R.attr.qmui_list_item_height);

        // The detail text only says whether an openId exists (null or empty gives 未设置, anything
        // else 已设置); the id itself is never displayed.
        QMUICommonListItemView itemWeixin = mGroupListView.createItemView(
                null,
                "微信",
                (Config.userInfo.getOpenId() == null || "".equals(Config.userInfo.getOpenId())?"未设置":"已设置"),
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);
        // Unlike the WeChat row, the phone number itself is shown once it is set.
        QMUICommonListItemView itemTel = mGroupListView.createItemView(
                null,
                "手机号",
                (Config.userInfo.getPhone() == null || "".equals(Config.userInfo.getPhone())?"未设置": Config.userInfo.getPhone()),
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);
        QMUICommonListItemView itemResetPassword = mGroupListView.createItemView(
                null,
                "重置密码",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);
        // The pattern password state is read from the "patternpassword" preference, where an empty
        // default means none has been set.
        QMUICommonListItemView itemPatternPassword = mGroupListView.createItemView(
                null,
                "手势密码",
                (SharedPreferencesUtils.getString(getApplicationContext(),"patternpassword","").equals("")?"未设置":"已设置"),
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);
        QMUICommonListItemView item4 = mGroupListView.createItemView(
                null,
                "注销用户",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);
        QMUICommonListItemView itemService = mGroupListView.createItemView(
                null,
                "服务协议",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);
        QMUICommonListItemView itemPrivacy = mGroupListView.createItemView(
                null,
                "隐私政策",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);
        QMUICommonListItemView itemAbout = mGroupListView.createItemView(
                null,
                "关于我们",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);
        // The detail text is the installed version name; tapping this row only shows a fixed
        // toast.
        QMUICommonListItemView itemVersion = mGroupListView.createItemView(
                null,
                "当前版本",
                VersionCodeUtil.getVersionNameUtil(getApplicationContext()),
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);
        QMUICommonListItemView itemLogout = mGroupListView.createItemView(
                null,
                "退出登录",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);
        // The text 注销用户 is matched in the listener, which opens the cancel-user screen.
        QMUICommonListItemView itemCancelUser = mGroupListView.createItemView(
                null,
                "注销用户",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);

        // Dispatch is by exact label text, so renaming a label in createItemView without changing
        // the matching branch here leaves that row doing nothing when tapped.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only list item views carry a label to compare; any other view is ignored.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                if ("服务协议".equals(text)) {
                    Intent intent = new Intent(ShezhiActivity.this, WebActivity.class);
                    intent.putExtra("sort","service");
                    intent.putExtra("title", "服务协议");
                    intent.putExtra("url", "http://www.vendor.example/yriji/xieyi.html");
                    startActivity(intent);
                }else if ("隐私政策".equals(text)) {
                    Intent intent = new Intent(ShezhiActivity.this, WebActivity.class);
                    intent.putExtra("sort","service");
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("url", "http://www.vendor.example/yriji/yinsi.html");
                    startActivity(intent);
                }else if ("关于我们".equals(text)) {
                    Intent intent = new Intent(ShezhiActivity.this, WebActivity.class);
                    intent.putExtra("sort","service");
                    intent.putExtra("title", "关于我们");
                    intent.putExtra("url", "http://www.vendor.example");
                    startActivity(intent);
                }else if ("重置密码".equals(text)) {
                    Intent intent = new Intent(ShezhiActivity.this, ResetPasswordActivity.class);
                    startActivity(intent);
                }else if ("微信".equals(text)) {
                    // With no WeChat bound, the shared Constants.wxAction flag is set to 1 before
                    // the bind screen starts.
                    if (Config.userInfo.getOpenId() == null || "".equals(Config.userInfo.getOpenId())){
                        Constants.wxAction = 1;
                        Intent intent = new Intent(ShezhiActivity.this, BindWxActivity.class);
                        startActivity(intent);
                    }else {
                        // Unbinding WeChat is offered only while a phone is also bound; with no
                        // phone only a toast appears, so the account is never left with neither
                        // binding.
                        if (Config.userInfo.getPhone() != null && !"".equals(Config.userInfo.getPhone())){
                            // A new UserInfo is sent rather than editing Config.userInfo, so
                            // shared state changes only after the server reports success; here
                            // openId is blank and userId and phone are kept.
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUserId(Config.userInfo.getUserId());
                            userInfo.setOpenId("");
                            userInfo.setPhone(Config.userInfo.getPhone());
                            showConfirmMessageDialog("确定要解除微信绑定吗",userInfo);
                        }else {
                            Toast.makeText(getApplicationContext(), "微信已绑定", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else if ("手机号".equals(text)) {
                    // The phone branch mirrors the WeChat one: bind when empty, and offer
                    // unbinding only while WeChat is bound.
                    if (Config.userInfo.getPhone() == null || "".equals(Config.userInfo.getPhone())){
                        Intent intent = new Intent(ShezhiActivity.this, SmsBindPhoneActivity.class);
                        startActivity(intent);
                    }else {
                        if (Config.userInfo.getOpenId() != null && !"".equals(Config.userInfo.getOpenId())){
                            // The phone is blanked, and userId and openId are kept, so a
                            // successful reply clears only the phone.
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUserId(Config.userInfo.getUserId());
                            userInfo.setOpenId(Config.userInfo.getOpenId());
                            userInfo.setPhone("");
                            showConfirmMessageDialog("确定要解除手机绑定吗",userInfo);
                        }else {
                            Toast.makeText(getApplicationContext(), "手机号已绑定", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else if ("退出登录".equals(text)) {
                    // Stored user info is cleared before the tasks are finished, so nothing of it
                    // remains in preferences after the app closes.
                    SharedPreferencesUtils.deleteUserInfo(getApplicationContext());
                    exitAPP();
                }else if ("手势密码".equals(text)) {
                    // Uses the same empty check as the row's detail text: no stored pattern opens
                    // the set screen in "add" mode, and an existing one opens the state screen.
                    if (SharedPreferencesUtils.getString(getApplicationContext(),"patternpassword","").equals("") ){
                        Intent intent = new Intent(ShezhiActivity.this, SetPasswordActivity.class);
                        intent.putExtra("sort","add");
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(ShezhiActivity.this, UpdateStateActivity.class);
                        startActivity(intent);
                    }
                }else if ("当前版本".equals(text)) {
                    // No version lookup is made; the message is fixed.
                    Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }else if ("注销用户".equals(text)) {
                    Intent intent = new Intent(ShezhiActivity.this, CancelUserActivity.class);
                    startActivity(intent);
                }
                }
            }
        };

        // 20dp converted to pixels for the left icon slot of every section, e.g. 60px on a
        // density-3 screen.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // The order of addItemView calls sets the display order; every item shares the one
        // listener.
        QMUIGroupListView.newSection(this)
                .setTitle("账户绑定设置")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemWeixin,listener)//微信
                .addItemView(itemTel, listener)//手机号
                .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                .addTo(mGroupListView);

        // The reset and pattern password rows go in this second section.
        QMUIGroupListView.newSection(this)
                .setTitle("隐私设置")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemResetPassword, listener)//重置密码
                .addItemView(itemPatternPassword, listener)//手势密码
                .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                .addTo(mGroupListView);

        // The service section holds the web pages, the version row, logout and cancel-user.
        QMUIGroupListView.newSection(this)
                .setTitle("服务")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemService, listener)//服务协议
                .addItemView(itemPrivacy, listener)//隐私政策
                .addItemView(itemAbout, listener)//关于我们
                .addItemView(itemVersion, listener)//当前版本
                .addItemView(itemLogout, listener)//退出登录
                .addItemView(itemCancelUser, listener)//注销用户
                .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                .addTo(mGroupListView);


    }


    /**
     * 确认信息
     * @param title
     * @param userInfo
     */
    private void showConfirmMessageDialog(String title,UserInfo userInfo) {
        // Builds a two-action message dialog; the title names what is being unbound.
        QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(this);
        dialog.setTitle(title);
        dialog.setMessage("解除绑定");
        dialog.setSkinManager(QMUISkinManager.defaultInstance(this));
        // Cancel only closes the dialog, leaving Config.userInfo and the list unchanged.
        dialog.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        dialog.addAction("确认", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // The dialog is dismissed before the request is sent; the list refreshes later
                // from the success callback.
                dialog.dismiss();
                unBindUser(userInfo);
            }
        });
        dialog.create(mCurrentDialogStyle).show();
    }

    /**
     * 解绑
     * @param userInfo
     */
    private void unBindUser(UserInfo userInfo) {
        Map<String, String> headsParams = new HashMap<>();// 请求头携带参数
        // The server request is authorised by the current session's token taken from
        // Config.userInfo.
        headsParams.put("token", Config.userInfo.getToken());// token
        // The body is the UserInfo copy serialised by fastjson, so the blanked field reaches the
        // server as an empty string.
        OkhttpMananger.getInstance().postJson("https://api.vendor.example/prod-api/app/user/unbind", JSON.toJSONString(userInfo),headsParams, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String msg) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onSuccess(String msg) {
                // View changes must happen on the main thread, so the update is posted through
                // ThreadUtil rather than done in the callback directly.
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only openId and phone are copied back; for a WeChat unbind this writes
                        // an empty openId and the unchanged phone, so the rebuilt list shows 未设置
                        // for 微信.
                        Config.userInfo.setOpenId(userInfo.getOpenId());
                        Config.userInfo.setPhone(userInfo.getPhone());
                        // Rebuilding reuses the same method as onResume, so the new detail texts
                        // appear without leaving the screen.
                        initGroupListView();
                    }
                });
            }
        });
    }
    /**
     * 退出APP
     */
    private void exitAPP() {
        // getAppTasks lists this app's own tasks, and finishAndRemoveTask closes each one and
        // removes it from recents, ending every open activity, not just this one.
        List<ActivityManager.AppTask> appTaskList = ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks();

        for (ActivityManager.AppTask task : appTaskList) {

            task.finishAndRemoveTask();
        }
    }
}
