/*
 * Lets the logged-in user view and change their avatar, background image, nickname and signature.
 * initGroupListView builds one list section from Config.userInfo. A shared click listener picks
 * the action by row title. Image rows open a sheet to view or replace the image, using request
 * code 100 for the avatar and 101 for the background; text rows open an edit dialog. Each change
 * is written into Config.userInfo first and the list is rebuilt to show it. Then a UserInfo
 * holding only the user id and the changed field goes to the edit endpoint with the token header.
 */
package com.rendavio.yriji.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.pictureselect.GlideEngine;
import com.rendavio.yriji.utils.ImagePhotoUtils;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息：头像、背景图片、昵称、签名。改动写进 Config.userInfo 并用 /app/user/edit 保存。
 */
public class PersonalActivity extends AppCompatActivity {

    private QMUIGroupListView mGroupListView;

    private QMUIRadiusImageView iv_back;// 返回

    private QMUIRadiusImageView iv_more;// 顶部右侧图片

    private TextView tv_title;// 顶部文字

    /**
     * Dialog style passed to create() for the text edit dialog.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;// 对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);

        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);

        iv_more.setVisibility(View.GONE);

        tv_title.setText("个人信息");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtils.setAndroidNativeLightStatusBar(this,true);
        StatusBarUtils.setStatusBarColor(this,R.color.white);
        initGroupListView();
    }

    private void initGroupListView() {
        mGroupListView = findViewById(R.id.groupListView);
        // Existing rows are removed first because this method runs again after every change;
        // without this, sections would pile up.
        mGroupListView.removeAllViews();
        // 行高
        int itemHeight = QMUIResHelper.getAttrDimen(this, R.attr.qmui_list_item_height);

        QMUICommonListItemView itemHead = mGroupListView.createItemView(
                null,
                "头像",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);
        QMUICommonListItemView itemBack = mGroupListView.createItemView(
                null,
                "背景图片",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);
        // The nickname and signature rows show their current values as detail text; the two image
        // rows show none.
        QMUICommonListItemView itemNick = mGroupListView.createItemView(
                null,
                "昵称",
                Config.userInfo.getNick(),
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);
        QMUICommonListItemView itemWord = mGroupListView.createItemView(
                null,
                "签名",
                Config.userInfo.getMyWord(),
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, itemHeight);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are told apart only by their title text, so a title changed in
                // createItemView must be changed here too.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if ("头像".equals(text)) {
                        // 100 and 101 travel through selectFile and onActivityResult into upFiles,
                        // where 100 means avatar and any other code means background.
                        showImageSheet(Config.userInfo.getHeadImg(), 100);
                    } else if ("背景图片".equals(text)) {
                        showImageSheet(Config.userInfo.getBackImg(), 101);
                    } else if ("昵称".equals(text)) {
                        showEditTextDialog("昵称", Config.userInfo.getNick());
                    } else if ("签名".equals(text)) {
                        showEditTextDialog("签名", Config.userInfo.getMyWord());
                    }
                }
            }
        };

        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.newSection(this)
                .setTitle("我的信息")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemHead, listener)
                .addItemView(itemBack, listener)
                .addItemView(itemNick, listener)
                .addItemView(itemWord, listener)
                .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                .addTo(mGroupListView);
    }

    /**
     * 图片：查看或更换
     */
    private void showImageSheet(final String url, final int requestCode) {
        // The sheet has two items: position 0 views the current image and position 1 picks a
        // replacement.
        new QMUIBottomSheet.BottomListSheetBuilder(this)
                .setGravityCenter(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        if (position == 0) {
                            openImage(url);
                        } else {
                            selectFile(requestCode);
                        }
                    }
                })
                .addItem("查看图片")
                .addItem("更换图片")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setAddCancelBtn(true)
                .build().show();
    }

    /**
     * 文本输入弹层
     */
    private void showEditTextDialog(String subject,String text) {
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        // The current value is prefilled. subject serves as the title, in the placeholder text and
        // as the key for which field to update.
        builder.setTitle(subject)
                .setSkinManager(QMUISkinManager.defaultInstance(PersonalActivity.this))
                .setPlaceholder("在此输入您的" + subject)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setDefaultText(text)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // builder is read inside the action, so the text is taken when the button
                        // is pressed.
                        CharSequence editText = builder.getEditText()
                                .getText();
                        // Accepts 1 to 19 characters. Empty input or 20 or more characters shows a
                        // toast and leaves the dialog open.
                        if (editText != null && editText.length() > 0 && editText.length() < 20) {

                            // fastjson leaves null fields out of the JSON by default, so the
                            // request body carries only the user id and the changed field.
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUserId(Config.userInfo.getUserId());
                            if (subject.equals("昵称")){
                                Config.userInfo.setNick(editText.toString());
                                userInfo.setNick(Config.userInfo.getNick());
                            }else if (subject.equals("签名")){
                                Config.userInfo.setMyWord(editText.toString());
                                userInfo.setMyWord(Config.userInfo.getMyWord());
                            }
                            // The list is rebuilt from Config.userInfo before the request is sent,
                            // so the new value shows at once.
                            initGroupListView();
                            updateUser(userInfo,"https://api.vendor.example/prod-api/app/user/edit");
                            dialog.dismiss();
                        }else {
                            Toast.makeText(getApplicationContext(), "请填入" + subject, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * 打开图片
     * @param url
     */
    public void openImage(String url) {
        // A null url opens no viewer.
        if (url != null) {
            List<String> list = new ArrayList<>();
            // A one-item list, so the index passed to the viewer is 0.
            list.add(0, url);
            ImagePhotoUtils.loadImgs(this, list, list.indexOf(url),null);
        }
    }

    /**
     * 选择文件
     *
     */
    private void selectFile(int requestCode) {
        // Allows one image; the pick comes back through onActivityResult under the given request
        // code.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .isCompress(true)
                .cutOutQuality(20)// 裁剪输出质量
                .compressQuality(20)
                .minimumCompressSize(200)// 小于200kb的图片不进行压缩
                .isWeChatStyle(true)
                .forResult(requestCode);// 请求码
    }

    /**
     * 返回处理文件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks do nothing. Otherwise a loading dialog is shown and passed to upFiles,
        // which dismisses it on each of its exits.
        if (resultCode == RESULT_OK) {
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("加载中").create();
            tipDialog.show();
            switch (requestCode) {
                case 100:
                    // 图片选择
                    List<LocalMedia> selectPhotoList = PictureSelector.obtainMultipleResult(data);
                    // The two cases differ only in the code passed on as uploadType.
                    upFiles(selectPhotoList,100,tipDialog);
                    break;
                case 101:
                    // 图片选择
                    List<LocalMedia> selectPhotoList2 = PictureSelector.obtainMultipleResult(data);
                    upFiles(selectPhotoList2,101,tipDialog);
                    break;
            }
        }
    }
    private void upFiles(List<LocalMedia> file,int uploadType,QMUITipDialog tipDialog){
        Log.d("LocalMedia", JSON.toJSONString(file));

        List<String> paths = new ArrayList<>();
        long total = 0L;
        for (int i = 0; i < file.size(); i++) {
            String path = "";
            if (file.get(i).getRealPath() != null) {
                path = file.get(i).getRealPath();
            } else {
                path = file.get(i).getPath();
            }
            // Each item's compressed path, not its original path, is what gets uploaded.
            paths.add(file.get(i).getCompressPath());
        }
        // Used space is compared with the user's disk quota before uploading; when it is over, a
        // toast is shown, the dialog closed and nothing is sent.
        Config.userInfo.setUseDisksize(Config.userInfo.getUseDisksize() + total);
        if (Config.userInfo.getDisksize() < Config.userInfo.getUseDisksize()){
            Toast.makeText(getApplicationContext(), "剩余空间不足了，升级一下吧~", Toast.LENGTH_LONG).show();
            if (tipDialog != null){
                tipDialog.dismiss();
            }
            return;
        }
        OkhttpMananger.getInstance().upFile("https://files.vendor.example/prod-api/app/file/uploads", paths, null, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String msg) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "图片上传不了了~", Toast.LENGTH_LONG).show();
                        if (tipDialog != null){
                            tipDialog.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onSuccess(String msg) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = JSON.parseObject(msg);
                        // fileName is read as an array of server paths; the first one, prefixed
                        // with the file host, becomes the stored image URL.
                        JSONArray imgArr = (JSONArray) jsonObject.get("fileName");
                        // An empty fileName array leaves the user unchanged and only closes the
                        // dialog.
                        if (imgArr.size() > 0) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUserId(Config.userInfo.getUserId());
                            // Only 100 and 101 reach this point, so the else branch is the
                            // background image.
                            if (uploadType == 100){
                                Config.userInfo.setHeadImg("https://files.vendor.example/prod-api" + imgArr.get(0));
                                userInfo.setHeadImg(Config.userInfo.getHeadImg());
                            }else {
                                Config.userInfo.setBackImg("https://files.vendor.example/prod-api" + imgArr.get(0));
                                userInfo.setBackImg(Config.userInfo.getBackImg());
                            }
                            initGroupListView();
                            // Sent through the same edit call as the text fields, carrying only
                            // the user id and the new image URL.
                            updateUser(userInfo,"https://api.vendor.example/prod-api/app/user/edit");
                        }
                        // Closed whether or not an image was saved.
                        if (tipDialog != null){
                            tipDialog.dismiss();
                        }
                    }
                });
            }
        });
    }
    /**
     * 更新用户信息
     */
    private void updateUser(UserInfo userInfo, String url) {
        // Posts userInfo as JSON, with the logged-in user's token in a token header.
        Map<String, String> headsParams = new HashMap<>();// 请求头携带参数
        headsParams.put("token", Config.userInfo.getToken());// token
        OkhttpMananger.getInstance().postJson(url, JSON.toJSONString(userInfo),headsParams, new OkhttpMananger.MyCallBack() {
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
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }
}
