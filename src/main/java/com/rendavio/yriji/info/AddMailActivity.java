/*
 * Lets the user compose a rich-text mail to another user and send it. onCreate reads the
 * recipient's id, avatar and nickname from the launching Intent, shows the avatar and nickname,
 * and routes every toolbar button to onClick. The media buttons open a picker through selectFile.
 * The picked files come back in onActivityResult, which shows a loading dialog and hands them to
 * upFiles. upFiles uploads them and inserts the returned server paths into the editor as image,
 * video or audio. save reads the editor HTML, builds a MailEntity and posts it with the current
 * user's token, and closes the screen only when the server answers with a success code.
 */
package com.rendavio.yriji.info;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.MailEntity;
import com.rendavio.yriji.pictureselect.GlideEngine;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.HtmlUtils;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Handles its own clicks: each button registered in onCreate is routed by view id through the
 * single switch in onClick.
 */
public class AddMailActivity extends AppCompatActivity implements View.OnClickListener {
    private QMUIRadiusImageView iv_save, iv_back, action_insert_image, action_insert_image1, action_insert_vedio;
    private QMUIRadiusImageView iv_head;
    private TextView tv_nick;
    private RichEditor mEditor;
    private ImageButton action_undo, action_redo, action_bold, action_italic, action_heading1, action_indent, action_outdent,
            action_align_center, action_insert_bullets, action_blockquote;
    /**
     * These flags only choose between the pressed and unpressed icon of the bold, italic and
     * bullet buttons. Each tap flips them, and they are never read back from the editor's own
     * formatting state.
     */
    private boolean isbold = false;
    private boolean isitalic = false;
    private boolean isbullets = false;
    /**
     * userid becomes the mail's receive id in save, and userheadimg and userheadnick fill the
     * header views. Any extra absent from the Intent arrives as null.
     */
    String userid, userheadimg, userheadnick, usersex;
    private EditText et_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mail);

        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        userheadimg = intent.getStringExtra("userheadimg");
        userheadnick = intent.getStringExtra("userheadnick");
        usersex = intent.getStringExtra("usersex");

        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);

        iv_head = findViewById(R.id.iv_head);
        tv_nick = findViewById(R.id.tv_nick);

        // The avatar is loaded with the application context, so the Glide request is scoped to the
        // application rather than to this Activity. logo2 is shown both while loading and when
        // loading fails.
        Glide.with(getApplicationContext())
                .load(userheadimg)
                .placeholder(R.drawable.logo2)
                .error(R.drawable.logo2)
                .into(iv_head);
        tv_nick.setText(userheadnick);

        iv_back = findViewById(R.id.iv_back);
        iv_save = findViewById(R.id.iv_save);
        action_insert_image = findViewById(R.id.action_insert_image);
        action_insert_image1 = findViewById(R.id.action_insert_image1);
        action_insert_vedio = findViewById(R.id.action_insert_vedio);
        action_undo = findViewById(R.id.action_undo);
        action_redo = findViewById(R.id.action_redo);
        action_bold = findViewById(R.id.action_bold);
        action_italic = findViewById(R.id.action_italic);
        action_heading1 = findViewById(R.id.action_heading1);
        action_indent = findViewById(R.id.action_indent);
        action_outdent = findViewById(R.id.action_outdent);
        action_align_center = findViewById(R.id.action_align_center);
        action_insert_bullets = findViewById(R.id.action_insert_bullets);
        action_blockquote = findViewById(R.id.action_blockquote);
        et_title = findViewById(R.id.et_title);

        mEditor = findViewById(R.id.editor);
        mEditor.setBackgroundColor(Color.TRANSPARENT);//背景透明
        mEditor.setEditorFontSize(18);//设置编辑器的字体大小
        mEditor.setPlaceholder("开始你的邮件...");
        mEditor.setInputEnabled(true);//设置编辑器是否可以使用
        // Placing focus in the editor at start lets typing begin without a tap.
        mEditor.focusEditor();

        // Every listener points at this Activity. A new button needs both a registration here and
        // a case for its id in onClick.
        iv_back.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        action_insert_image.setOnClickListener(this);
        action_insert_image1.setOnClickListener(this);
        action_insert_vedio.setOnClickListener(this);
        action_undo.setOnClickListener(this);
        action_redo.setOnClickListener(this);
        action_bold.setOnClickListener(this);
        action_italic.setOnClickListener(this);
        action_heading1.setOnClickListener(this);
        action_indent.setOnClickListener(this);
        action_outdent.setOnClickListener(this);
        action_align_center.setOnClickListener(this);
        action_insert_bullets.setOnClickListener(this);
        action_blockquote.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

        // Using R.id constants as case labels requires them to be compile-time constants, which
        // holds in an application module.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                save();
                break;
            // Codes 100, 101 and 102 map to gallery image, camera photo and gallery video in
            // selectFile.
            case R.id.action_insert_image:
                //相册
                selectFile(100);
                break;
            case R.id.action_insert_image1:
                selectFile(101);
                break;
            case R.id.action_insert_vedio:
                selectFile(102);
                break;
            case R.id.action_undo:
                mEditor.undo();
                break;
            case R.id.action_redo:
                mEditor.redo();
                break;
            // The bold command goes to the editor first, then isbold is flipped and the icon
            // swapped: bold2 while on, bold while off. Italic and bullets below follow the same
            // pattern with their own drawables.
            case R.id.action_bold:
                mEditor.setBold();
                if (isbold) {
                    isbold = false;
                    action_bold.setImageDrawable(ContextCompat.getDrawable(AddMailActivity.this, R.drawable.bold));
                } else {
                    isbold = true;
                    action_bold.setImageDrawable(ContextCompat.getDrawable(AddMailActivity.this, R.drawable.bold2));
                }
                break;
            case R.id.action_italic:
                mEditor.setItalic();
                if (isitalic) {
                    isitalic = false;
                    action_italic.setImageDrawable(ContextCompat.getDrawable(AddMailActivity.this, R.drawable.italic));
                } else {
                    isitalic = true;
                    action_italic.setImageDrawable(ContextCompat.getDrawable(AddMailActivity.this, R.drawable.italic2));
                }
                break;
            // Heading, indent, outdent, centering and blockquote keep no local state, so their
            // icons stay the same after a tap.
            case R.id.action_heading1:
                mEditor.setHeading(1);
                break;
            case R.id.action_indent:
                mEditor.setIndent();
                break;
            case R.id.action_outdent:
                mEditor.setOutdent();
                break;
            case R.id.action_align_center:
                mEditor.setAlignCenter();
                break;
            case R.id.action_insert_bullets:
                mEditor.setBullets();
                if (isbullets) {
                    isbullets = false;
                    action_insert_bullets.setImageDrawable(ContextCompat.getDrawable(AddMailActivity.this, R.drawable.bullets));
                } else {
                    isbullets = true;
                    action_insert_bullets.setImageDrawable(ContextCompat.getDrawable(AddMailActivity.this, R.drawable.bullets1));
                }
                break;
            case R.id.action_blockquote:
                mEditor.setBlockquote();
                break;
            default:
                break;
        }

    }

    /**
     * Opens a PictureSelector screen for the given code. Gallery and camera images both return
     * under Config.REQUEST_CODE_IMAGE, so later code treats them alike, while video and audio each
     * have their own request code. A code other than 100 to 103 opens nothing.
     */
    private void selectFile(int fileTypeCode) {
        switch (fileTypeCode) {
            // Compression is enabled here and in the camera branch because upFiles reads
            // getCompressPath for every image result.
            case 100:
                //相册
                PictureSelector.create(AddMailActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .isCompress(true)
                        .cutOutQuality(20)
                        .compressQuality(20)
                        .minimumCompressSize(200)// 小于200kb的图片不压缩
                        .isWeChatStyle(true)
                        .forResult(Config.REQUEST_CODE_IMAGE);
                break;
            case 101:
                //拍照
                PictureSelector.create(AddMailActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .minSelectNum(1)
                        .isCompress(true)
                        .cutOutQuality(20)
                        .compressQuality(20)
                        .minimumCompressSize(200)// 小于200kb的图片不压缩
                        .forResult(Config.REQUEST_CODE_IMAGE);
                break;
            // Video has no isCompress call, so upFiles takes the real path, or getPath when that
            // is null. maxSelectNum(1) limits the pick to one clip.
            case 102:
                //视频
                PictureSelector.create(AddMailActivity.this)
                        .openGallery(PictureMimeType.ofVideo())
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .maxSelectNum(1)
                        .cutOutQuality(90)
                        .minimumCompressSize(50)// 小于50kb的图片不压缩
                        .isWeChatStyle(true)
                        .forResult(Config.REQUEST_CODE_VIDEO);
                break;
            // Audio is set up the same way as video: one file only, returned under its own request
            // code.
            case 103:
                //音频
                PictureSelector.create(AddMailActivity.this)
                        .openGallery(PictureMimeType.ofAudio())
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .maxSelectNum(1)
                        .cutOutQuality(90)
                        .minimumCompressSize(50)// 小于50kb的图片不压缩
                        .isWeChatStyle(true)
                        .forResult(Config.REQUEST_CODE_AUDIO);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any result other than RESULT_OK, is ignored. The loading dialog
        // is created before the switch and passed down so that the upload callbacks can dismiss
        // it.
        if (resultCode == RESULT_OK) {
            QMUITipDialog dialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("加载中")
                    .create();
            dialog.show();
            // All three branches make the same call; upFiles branches on requestCode itself to
            // choose how each file is read and inserted.
            switch (requestCode) {
                case Config.REQUEST_CODE_VIDEO:
                    upFiles(PictureSelector.obtainMultipleResult(data), requestCode, dialog);
                    break;
                case Config.REQUEST_CODE_AUDIO:
                    upFiles(PictureSelector.obtainMultipleResult(data), requestCode, dialog);
                    break;
                case Config.REQUEST_CODE_IMAGE:
                    upFiles(PictureSelector.obtainMultipleResult(data), requestCode, dialog);
                    break;
            }
        }
    }


    /**
     * Collects one local path per picked item, checks the user's disk quota, then uploads all
     * paths in a single request. On the UI thread it then inserts each returned file name into the
     * editor, prefixed with the server base path.
     */
    private void upFiles(List<LocalMedia> localMedias, int requestCode, QMUITipDialog dialog) {
        Log.d("LocalMedia", JSON.toJSONString(localMedias));
        List<String> list = new ArrayList();
        Long allsize = 0l;
        for (int i = 0; i < localMedias.size(); i++) {
            String mpath = localMedias.get(i).getRealPath() != null ? localMedias.get(i).getRealPath() : localMedias.get(i).getPath();
            if (requestCode == Config.REQUEST_CODE_IMAGE) {
                mpath = localMedias.get(i).getCompressPath();
            }
            list.add(mpath);
        }
        // allsize is added to the stored used size before the comparison. For example, with a
        // quota of 1000 and a used size of 1200, the low-space toast is shown and nothing is
        // uploaded.
        Config.userInfo.setUseDisksize(Config.userInfo.getUseDisksize() + allsize);
        if (Config.userInfo.getDisksize() < Config.userInfo.getUseDisksize()) {
            Toast.makeText(getApplicationContext(), "剩余空间不足了，升级一下吧~", Toast.LENGTH_LONG).show();
            return;
        }
        // Each callback posts its work through ThreadUtil.runOnUIThread before it touches the
        // editor, toasts or the dialog.
        OkhttpMananger.getInstance().upFile("https://task.example/prod-api/app/file/uploads", list, null, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "图片上传不了了~", Toast.LENGTH_LONG).show();
                        if (dialog != null) dialog.dismiss();
                    }
                });

            }

            @Override
            public void onSuccess(String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                        // Expects a JSON object whose fileName member is an array of
                        // server-relative paths. Each name is appended to the base prefix, so a
                        // name such as /upload/a.jpg becomes the prefix followed by /upload/a.jpg.
                        JSONObject jsonObject = JSON.parseObject(json);
                        JSONArray fileNames = (JSONArray) jsonObject.get("fileName");
                        if (fileNames != null && fileNames.size() > 0) {
                            // Inserts one media element per returned name, in server order, and
                            // then two line breaks so that typing continues below the media. For
                            // images, the alt argument closes the alt attribute and adds an inline
                            // max-width style, so pictures shrink to fit the editor width.
                            for (int i = 0; i < fileNames.size(); i++) {
                                Log.d("fileNames", String.valueOf(fileNames.get(i)));
                                if (requestCode == Config.REQUEST_CODE_VIDEO) {
                                    mEditor.insertVideo("https://task.example/prod-api" + fileNames.get(i), 360);
                                } else if (requestCode == Config.REQUEST_CODE_AUDIO) {
                                    //音频
                                    mEditor.insertAudio("https://task.example/prod-api" + fileNames.get(i));
                                } else if (requestCode == Config.REQUEST_CODE_IMAGE) {
                                    //图片
                                    mEditor.insertImage("https://task.example/prod-api" + fileNames.get(i), "\" style=\"max-width:100%");
                                }
                            }
                            //换行
                            mEditor.insertHtml("<br/><br/>");

                        } else {
                            // A missing or empty fileName array counts as a failed upload and
                            // shows the same toast as onFailure.
                            Toast.makeText(getApplicationContext(), "图片上传不了了~", Toast.LENGTH_LONG).show();
                        }
                        // The dialog is dismissed on both outcomes of a parsed response.
                        if (dialog != null) dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Validates the content and the quota, adds the HTML size to the user's used storage, then
     * posts the mail. An early return leaves the used size unchanged.
     */
    private void save() {
        String html = "";
        // A null result from getHtml becomes the empty string, so the emptiness check below works
        // on a non-null value.
        if (mEditor.getHtml() != null) {
            html = mEditor.getHtml();
        }
        // Only the exact empty string is rejected. Markup with no visible text, such as a lone
        // line break, still passes.
        if (html.equals("")) {
            Toast.makeText(getApplicationContext(), "写点内容再发送吧吧~", Toast.LENGTH_LONG).show();
            return;
        }
        if (Config.userInfo.getDisksize() < Config.userInfo.getUseDisksize()) {
            Toast.makeText(getApplicationContext(), "剩余空间不足了，升级一下吧~", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Counts two bytes per char of HTML; for example, 500 characters add 1000 to the used
            // size. This happens before the request is made, so the amount stays counted even if
            // sending then fails.
            Config.userInfo.setUseDisksize(Config.userInfo.getUseDisksize() + html.length() * 2L);
        } catch (Exception e) {
            Log.d("getUseDisksize", e.getMessage());
        }
        MailEntity entity = new MailEntity();
        String title = et_title.getText().toString();
        // Only an exact empty title is replaced with the fixed placeholder title. A title made of
        // spaces is kept as it is.
        entity.setTitle("".equals(title) ? "无标题" : title);
        entity.setContent(html);
        entity.setSendid(Config.userInfo.getUserId());
        entity.setReceiveid(userid);
        entity.setCreatetime(DateFormat.getDate());
        String images = "";
        // Image URLs found in the HTML are joined with a comma after each one, in the set's
        // iteration order; for example, a and b give "a,b,". When there are no images, imgpath is
        // left unset.
        Set<String> imgStr = HtmlUtils.getImgStr(html);
        if (imgStr.size() > 0) {
            Iterator<String> iterator = imgStr.iterator();
            while (iterator.hasNext()) {
                images += iterator.next() + ",";
            }
            entity.setImgpath(images);
        }
        Map<String, String> headers = new HashMap();
        // The current user's token travels in a header named token, and the same user's id is the
        // send id.
        headers.put("token", Config.userInfo.getToken());


        OkhttpMananger.getInstance().postJson("https://diary.example/prod-api/app/mail/add", JSON.toJSONString(entity), headers, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A completed HTTP call can still carry a rejection. Only a body code of
                        // 200 counts as sent and closes the Activity; any other code keeps the
                        // draft open.
                        if (JSON.parseObject(json).getIntValue("code") != 200) {
                            Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_LONG).show();
                        AddMailActivity.this.finish();
                    }
                });
            }
        });

    }


}
