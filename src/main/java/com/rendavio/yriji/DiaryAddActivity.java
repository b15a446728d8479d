/*
 * Lets the user write a new diary entry or edit an existing one in a rich-text editor, then posts
 * it as JSON to a server. onCreate fills a fresh DiaryProviderMultiEntity with defaults and
 * today's date. init then either loads the entry named by the "oid" extra or offers to resume a
 * locally stored draft, and builds the side-drawer menu. Every text change copies the HTML into
 * diaryEntity and stores it as the draft. Picked media and OCR photos are uploaded first, and the
 * returned file names are inserted into the editor as URLs. save() derives the subject, title,
 * image list and word count before posting, and backActivity hands the saved JSON back to the
 * caller.
 */
package com.rendavio.yriji;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.rendavio.yriji.baidu.BaiduMapActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.pictureselect.GlideEngine;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.FileUtil;
import com.rendavio.yriji.utils.HtmlUtils;
import com.rendavio.yriji.utils.JsonToDiary;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.RecognizeService;
import com.rendavio.yriji.utils.SharedPreferencesUtils;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.rendavio.yriji.utils.uuidcreate.SequentialUuidHexGenerator;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.wasabeef.richeditor.RichEditor;

/**
 * diaryEntity is the one object that every handler writes into and that save() serializes, and the
 * editor's HTML is mirrored into it on each change. Config.userInfo holds the shared quota and
 * login state, which are read and updated here.
 */
public class DiaryAddActivity extends AppCompatActivity implements View.OnClickListener {


    private QMUIRadiusImageView iv_back,iv_save;
    private QMUIRadiusImageView action_insert_image,action_insert_image1,action_insert_vedio,action_insert_voice,action_more;
    private ImageButton action_undo,action_redo,action_bold,action_italic,action_heading1,action_indent;
    private ImageButton action_outdent,action_align_center,action_insert_bullets,action_blockquote;
    private TextView tv_date,tv_tianqi,tv_xinqin,tv_location,tv_biaoqian,tv_tongji;
    private QMUIRadiusImageView iv_location;
    private RichEditor mEditor;
    /**
     * The first alternative, \s*, already covers tabs and line breaks. Applied with replaceAll, it
     * strips every whitespace run from the editor HTML before tags are removed.
     */
    private String regFormat="\\s*|\t|\r|\n";
    /**
     * Removes each run from a "<" up to the next ">", which strips HTML tags and leaves only their
     * text.
     */
    private String regTag = "<[^>]*>";
    /**
     * Plain-text form of the editor content, without tags, whitespace or &nbsp;. It drives the
     * counter label, the unsaved-changes check in onBackPressed, and the subject, fallback title
     * and word count in save().
     */
    private String content = "";
    private EditText et_title;
    private QMUIGroupListView mGroupListView;
    private QMUIRadiusImageView iv_sort;
    private TextView tv_sort;
    /**
     * Dialog theme passed to create() for every QMUIDialog built here.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Track whether bold, italic and bullets are on, so the toolbar icon can be swapped on each
     * toggle. They are flipped on every tap and never read back from the editor, so they can drift
     * from the real selection state.
     */
    private boolean isbold = false,isitalic = false,isbullets = false;
    /**
     * Set only by the token callback in initAccessToken. It gates the gallery image picker through
     * checkTokenStatus.
     */
    private boolean hasGotToken = false;
    private DrawerLayout drawerLayout;
    /**
     * Replaced outright by the fetched entry in the edit path of init. Any default set in onCreate
     * is then lost for that entry.
     */
    private DiaryProviderMultiEntity diaryEntity;
    /**
     * 0 means add and 1 means update. It picks the save URL and decides whether the new-diary
     * counters are bumped after a successful save.
     */
    private int isAddorUpdateDiary = 0;
    /**
     * Label and icon of the drawer's sort-toggle item. They start as the "make public" option and
     * are flipped by setDiarySort when the entry is already public. They must be set before
     * initGroupListView reads them.
     */
    private String diarySort = "写公开日记";
    private int diarySortDrawable = R.drawable.gongkai;
    /**
     * Kept as a field so the draft-resume dialog can relabel the sort item after the drawer list
     * is already built.
     */
    private QMUICommonListItemView itemWithArrow01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold a DrawerLayout with id drawer_layout, because action_more opens its
        // right-hand drawer.
        setContentView(R.layout.activity_diary_add_dawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Defaults for a new entry: empty tag and ext1, oid 0, private sort. The sequential UUID
        // identifies this entry unless a resumed draft supplies its own.
        diaryEntity = new DiaryProviderMultiEntity();
        diaryEntity.setTag("");
        diaryEntity.setOid(0l);
        diaryEntity.setSort("私密");
        diaryEntity.setTitle("");
        diaryEntity.setUuid(SequentialUuidHexGenerator.generate("-"));
        diaryEntity.setExt1("");
        ConstraintLayout linearLayout = (ConstraintLayout) findViewById(R.id.ctl_add);
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) linearLayout.getLayoutParams();
        // Pushes the editor container down by the status-bar height, so content starts below the
        // status bar that is tinted further down.
        layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        linearLayout.setLayoutParams(layoutParams);
        iv_back = (QMUIRadiusImageView) findViewById(R.id.iv_back);
        iv_save = (QMUIRadiusImageView) findViewById(R.id.iv_save);
        action_insert_image = (QMUIRadiusImageView) findViewById(R.id.action_insert_image);
        action_insert_image1 = (QMUIRadiusImageView) findViewById(R.id.action_insert_image1);
        action_insert_vedio = (QMUIRadiusImageView) findViewById(R.id.action_insert_vedio);
        action_insert_voice = (QMUIRadiusImageView) findViewById(R.id.action_insert_voice);
        action_more = (QMUIRadiusImageView) findViewById(R.id.action_more);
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

        iv_sort = findViewById(R.id.iv_sort);
        tv_sort =findViewById(R.id.tv_sort);
        tv_date =findViewById(R.id.tv_date);
        tv_tianqi =findViewById(R.id.tv_tianqi);
        tv_xinqin =findViewById(R.id.tv_xinqin);
        iv_location =findViewById(R.id.iv_location);
        tv_location =findViewById(R.id.tv_location);
        tv_biaoqian =findViewById(R.id.tv_biaoqian);
        tv_tongji =findViewById(R.id.tv_tongji);


        mEditor = (RichEditor) findViewById(R.id.editor);
        // Lets inserted video and audio start without a user tap inside the WebView.
        mEditor.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mEditor.setEditorFontSize(18);
        mEditor.setPlaceholder("开始你的日记...");
        mEditor.setInputEnabled(true);
        mEditor.focusEditor();

        // Runs on every edit. It refreshes the character count and persists diaryEntity as the
        // draft, so the draft always holds the latest HTML even if the activity is killed.
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Example: "<p>Hi&nbsp;there</p>" becomes "Hithere", so the counter shows 7. The
                // order matters, because whitespace is removed before tags, so tags split by a
                // line break still match regTag.
                content = text.replaceAll(regFormat,"").replaceAll(regTag,"").replaceAll("&nbsp;","");
                tv_tongji.setText(String.valueOf(content.trim().length()));
                diaryEntity.setContent(text);
                SharedPreferencesUtils.setEditDiary(DiaryAddActivity.this,diaryEntity);
            }
        });
        iv_back.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        action_insert_image.setOnClickListener(this);
        action_insert_image1.setOnClickListener(this);
        action_insert_vedio.setOnClickListener(this);
        action_insert_voice.setOnClickListener(this);
        action_more.setOnClickListener(this);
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

        tv_date.setOnClickListener(this);
        tv_tianqi.setOnClickListener(this);
        tv_xinqin.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        tv_biaoqian.setOnClickListener(this);

        // The displayed date and all date fields come from the clock at open time. For new entries
        // they are not refreshed at save.
        tv_date.setText(DateFormat.format());
        //年、周，月，日
        diaryEntity.setYear(DateFormat.getYear());
        diaryEntity.setMonth(DateFormat.getMonth());
        diaryEntity.setDay(DateFormat.getDay());
        diaryEntity.setCreatetime(DateFormat.format());
        diaryEntity.setWeek(DateFormat.getWeek());
        diaryEntity.setDiaryDate(tv_date.getText().toString());


        StatusBarUtils.setAndroidNativeLightStatusBar(this,true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);

        mGroupListView = (QMUIGroupListView) findViewById(R.id.groupListView);
        // init must run before initAccessToken finishes. The drawer list and any draft prompt are
        // set up here, while the OCR token arrives asynchronously.
        init();
        initAccessToken();
    }

    /**
     * Returns the current token flag and shows a toast when it is false. Callers abort their
     * action on false.
     */
    private boolean checkTokenStatus() {
        if (!hasGotToken) {
            Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    /**
     * Asks the OCR SDK for an access token in the background. On success it only flips
     * hasGotToken. On error the trace is printed and the flag stays false, so gallery image
     * picking stays blocked for this screen's lifetime.
     */
    private void initAccessToken() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        },getApplicationContext());
    }

    /**
     * Single click handler for every toolbar and header view registered in onCreate. Formatting
     * taps go straight to the RichEditor, media taps go to selectFile, and iv_save and iv_back
     * lead into save and onBackPressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_undo:
                mEditor.undo();
                break;
            case R.id.action_redo:
                mEditor.redo();
                break;
            // setBold toggles bold in the editor, and the local flag only chooses which icon to
            // show. Italic and bullets below follow the same pattern.
            case R.id.action_bold:
                mEditor.setBold();
                if (isbold){
                    isbold = false;
                    action_bold.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.bold));
                }else{
                    isbold = true;
                    action_bold.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.bold2));
                }
                break;
            case R.id.action_italic:
                mEditor.setItalic();
                if (isitalic){
                    isitalic = false;
                    action_italic.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.italic));
                }else{
                    isitalic = true;
                    action_italic.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.italic2));
                }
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
                if (isbullets){
                    isbullets = false;
                    action_insert_bullets.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.bullets));
                }else{
                    isbullets = true;
                    action_insert_bullets.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.bullets1));
                }
                break;
            case R.id.action_blockquote:
                mEditor.setBlockquote();
                break;
            case R.id.action_insert_image:
                selectFile(Config.REQUEST_CODE_IMAGE);
                break;
            case R.id.action_insert_image1:
                // The literal 101 is handled by the camera branch of selectFile.
                selectFile(101);
                break;
            case R.id.action_insert_vedio:
                selectFile(Config.REQUEST_CODE_VIDEO);
                break;
            case R.id.action_insert_voice:
                selectFile(Config.REQUEST_CODE_AUDIO);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                save();
                break;
            case R.id.action_heading1:
                mEditor.setHeading(1);
                break;

            case R.id.action_more:
                // The drawer holds the save, sort, tag and OCR items built in initGroupListView.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.iv_location:
            case R.id.tv_location:
                // The map screen answers with "name" and "lnglat" extras, which onActivityResult
                // stores on the entry.
                startActivityForResult(new Intent(this, BaiduMapActivity.class), Config.REQUESTCODE_LOCTION);
                break;
            default:
                break;
        }
    }

    /**
     * Leaves at once when the plain text is blank. Otherwise it asks whether to save first. Since
     * content is updated by text changes and by loads, a title alone does not trigger the prompt.
     */
    @Override
    public void onBackPressed() {
        if(!content.trim().equals("")){
            showConfirmMessageDialog();
        }else{
            super.onBackPressed();
            backActivity("");
        }

    }

    /**
     * Shows a checkbox dialog, pre-checked, with two actions. The first action dismisses and
     * discards the stored draft but stays on the screen. The second action saves when checked,
     * which also leaves on success, or leaves without saving when unchecked.
     */
    private void showConfirmMessageDialog() {
        QMUIDialog.CheckBoxMessageDialogBuilder builder = new QMUIDialog.CheckBoxMessageDialogBuilder(this);
        builder.setTitle("退出后是否保存日记?")
                .setMessage("保存日记")
                .setChecked(true)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // Deleting the draft here means a later reopen will not offer to resume
                        // this text.
                        SharedPreferencesUtils.deleteEditDiary(getApplicationContext());
                    }
                })
                .addAction("退出", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The builder is read from inside its own listener, so the checkbox state
                        // at tap time decides the path.
                        if(builder.isChecked()){
                            save();
                        }else{
                            backActivity("");
                        }
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * Launches the picker for the given request code. Each branch ends in onActivityResult under
     * its own code, except the camera branch, which also reports under REQUEST_CODE_IMAGE so both
     * image sources share one upload path.
     */
    private void selectFile(int fileTypeCode){
        switch (fileTypeCode){
            case Config.REQUEST_CODE_IMAGE:
                // Only the gallery image branch checks the OCR token. The camera, video and audio
                // branches do not.
                if(!checkTokenStatus()){
                    return;
                }
                // Images are compressed to quality 20, and files under 200 KB are left
                // uncompressed. upFiles later reads getCompressPath for images, so compression
                // must stay on.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isCompress(true)
                        .cutOutQuality(20)
                        .compressQuality(20)
                        .minimumCompressSize(200)
                        .isWeChatStyle(true)
                        .forResult(Config.REQUEST_CODE_IMAGE);
                break;
            case 101:
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .minSelectNum(1)
                        .isCompress(true)
                        .cutOutQuality(20)
                        .compressQuality(20)
                        .minimumCompressSize(200)
                        .forResult(Config.REQUEST_CODE_IMAGE);
                break;
            case Config.REQUEST_CODE_VIDEO:
                // Video and audio allow one file each. No isCompress is set, so upFiles uses the
                // real or plain path for them.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(1)
                        .cutOutQuality(90)
                        .minimumCompressSize(50)
                        .isWeChatStyle(true)
                        .forResult(Config.REQUEST_CODE_VIDEO);
                break;
            case Config.REQUEST_CODE_AUDIO:
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofAudio())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(1)
                        .cutOutQuality(90)
                        .minimumCompressSize(50)
                        .isWeChatStyle(true)
                        .forResult(Config.REQUEST_CODE_AUDIO);
                break;
        }
    }

    /**
     * 初始化GroupListView
     */
    private void initGroupListView() {

        // Builds the drawer: a first section with save, the sort toggle and tag setting, a titled
        // OCR section, and four switch items that are created but never added to a section here.
        // It reads diarySort and diarySortDrawable, so setDiarySort must run before it.
        QMUICommonListItemView itemWithArrow0 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.drawable.save), "保存日记", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithArrow0.setOrientation(QMUICommonListItemView.HORIZONTAL);

        itemWithArrow01 = mGroupListView.createItemView(ContextCompat.getDrawable(this, diarySortDrawable), diarySort, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithArrow01.setOrientation(QMUICommonListItemView.HORIZONTAL);

        QMUICommonListItemView itemWithArrow02 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.drawable.biaoqian), "设置标签", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithArrow02.setOrientation(QMUICommonListItemView.HORIZONTAL);
        // One listener serves every drawer item and dispatches on the item's current text.
        // Renaming a label or changing the toggle texts without updating these comparisons
        // silently disables that action.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    QMUICommonListItemView itemCommon = (QMUICommonListItemView) v;
                    CharSequence text = itemCommon.getText();
                    // Switch-type items get their switch flipped on a row tap. The four switch
                    // items made below are not registered with this listener, however.
                    if (itemCommon.getAccessoryType() == QMUICommonListItemView.ACCESSORY_TYPE_SWITCH) {
                        itemCommon.getSwitch().toggle();
                    }
                    // The drawer is closed before the action runs, so dialogs and new screens open
                    // over the editor.
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    if(text.equals("保存日记")){
                        save();
                    }else if(text.equals("写公开日记")){
                        diaryEntity.setSort("公开");
                        iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.gongkai));
                        tv_sort.setText("公开");
                        itemCommon.setText("写私密日记");
                        itemCommon.setImageDrawable(getResources().getDrawable(R.drawable.simi));
                    }else if(text.equals("写私密日记")){
                        diaryEntity.setSort("私密");
                        iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.simi));
                        tv_sort.setText("私密");
                        itemCommon.setText("写公开日记");
                        itemCommon.setImageDrawable(getResources().getDrawable(R.drawable.gongkai));
                    }else if(text.equals("拍照文字识别")){
                        // The camera screen writes the photo to FileUtil.getSaveFile, and ocr()
                        // later reads that same file. The two must keep pointing at the same path.
                        Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
                        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL);
                        startActivityForResult(intent, Config.REQUEST_CODE_OCR);
                    }else if(text.equals("设置标签")){
                        // ext1 keeps the checked indexes as space-separated numbers. For example,
                        // "0 3 " splits into ["0","3"], because split drops the trailing empty
                        // piece, and gives items {0,3}. With no stored tags the preset {1000} is
                        // passed instead. A non-numeric piece would make parseInt throw.
                        int[] items = new int[]{1000};
                        if(!diaryEntity.getExt1().equals("")){
                            String[]ext1s = diaryEntity.getExt1().split(" ");
                            if(ext1s.length>0){
                                items = new int[ext1s.length];
                                for(int i=0;i<ext1s.length;i++){
                                    items[i] = Integer.parseInt(ext1s[i]);
                                }
                            }
                        }
                        // The order of these labels defines what each stored index in ext1 means,
                        // so reordering them remaps existing tags.
                        showNumerousMultiChoiceDialog(items,new String[]{"读书","旅行","运动","学习","购物","美食","公益","养生","影视","亲情","工作","活动"});
                    }
                }
            }
        };
        // Left icons are drawn 20dp wide with natural height.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.newSection(this)
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemWithArrow0, onClickListener)
                .addItemView(itemWithArrow01, onClickListener)
                .addItemView(itemWithArrow02, onClickListener)
                .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                .addTo(mGroupListView);


        QMUICommonListItemView itemWithArrow1 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.drawable.ocr2), "拍照文字识别", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithArrow1.setOrientation(QMUICommonListItemView.HORIZONTAL);

        QMUIGroupListView.newSection(this)
                .setTitle("识别")
                .setLeftIconSize(size,ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemWithArrow1, onClickListener).addTo(mGroupListView);

        //带switch的 item
        final QMUICommonListItemView itemWithSwitch1 = mGroupListView.createItemView("位置");
        itemWithSwitch1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        itemWithSwitch1.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Toast.makeText(getApplicationContext(),"checked = " + isChecked, Toast.LENGTH_SHORT).show();
            }
        });
        final QMUICommonListItemView itemWithSwitch2 = mGroupListView.createItemView("天气");
        itemWithSwitch2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        itemWithSwitch2.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Toast.makeText(getApplicationContext(),"checked = " + isChecked, Toast.LENGTH_SHORT).show();
            }
        });
        final QMUICommonListItemView itemWithSwitch3 = mGroupListView.createItemView("心情");
        itemWithSwitch3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        itemWithSwitch3.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Toast.makeText(getApplicationContext(),"checked = " + isChecked, Toast.LENGTH_SHORT).show();
            }
        });
        // The date switch starts checked. The listener is attached after setChecked, so this
        // initial set does not toast.
        final QMUICommonListItemView itemWithSwitch0 = mGroupListView.createItemView("日期");
        itemWithSwitch0.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        itemWithSwitch0.getSwitch().setChecked(true);
        itemWithSwitch0.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Toast.makeText(getApplicationContext(),"checked = " + isChecked, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Opens a multi-select dialog pre-checked with items. Confirming rebuilds both tag strings
     * from scratch, and cancel leaves the entry untouched. Both strings end with a space when
     * anything is checked.
     */
    private void showNumerousMultiChoiceDialog(int[] items,String[] itemStr) {
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(this)
                .setCheckedItems(items)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addItems(itemStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                String checked = "";
                String checkedStr = "";
                // For checked indexes [0,3], ext1 becomes "0 3 " and the tag becomes "读书 学习 ".
                // ext1 is what is parsed back when the dialog reopens.
                for(int i=0;i<builder.getCheckedItemIndexes().length;i++){
                    checked += builder.getCheckedItemIndexes()[i] +" ";
                    checkedStr += itemStr[builder.getCheckedItemIndexes()[i]]+" ";
                }
                diaryEntity.setExt1(checked);
                diaryEntity.setTag(checkedStr);
                tv_biaoqian.setText(checkedStr);
                // With nothing checked the tag string is empty and the label is hidden.
                if(!checkedStr.equals("")){
                    tv_biaoqian.setVisibility(View.VISIBLE);
                }else{
                    tv_biaoqian.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        // Any exception from building or showing the dialog is swallowed, so the tap simply does
        // nothing.
        try {
            builder.create(mCurrentDialogStyle).show();
        }catch (Exception e){

        }

    }

    /**
     * The location result is handled first and returns early. Every other OK result shows a
     * loading dialog that the chosen upload or OCR path must dismiss on each exit. A cancelled
     * result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is dereferenced without a check, so the map screen must return an Intent with
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == Config.REQUESTCODE_LOCTION) {
            tv_location.setText(data.getStringExtra("name"));
            diaryEntity.setLocation(data.getStringExtra("name"));
            diaryEntity.setLnglat(data.getStringExtra("lnglat"));
            return;
        }
        if (resultCode == RESULT_OK) {
            QMUITipDialog tipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("加载中")
                    .create();
            tipDialog.show();
            // Request codes not listed here still show the loading dialog, and nothing dismisses
            // it.
            switch (requestCode){
                case Config.REQUEST_CODE_IMAGE:
                    upFiles(PictureSelector.obtainMultipleResult(data),Config.REQUEST_CODE_IMAGE,tipDialog);
                    break;
                case Config.REQUEST_CODE_VIDEO:
                    upFiles(PictureSelector.obtainMultipleResult(data),Config.REQUEST_CODE_VIDEO,tipDialog);
                    break;
                case Config.REQUEST_CODE_AUDIO:
                    upFiles(PictureSelector.obtainMultipleResult(data),Config.REQUEST_CODE_AUDIO,tipDialog);
                    break;
                case Config.REQUEST_CODE_OCR:
                    ocr(tipDialog);
                    break;
            }
        }
    }

    /**
     * Checks each picked file, adds up its size, checks the quota, then uploads all paths in one
     * request. On success the usage is raised and synced, and one media element per returned file
     * name is inserted into the editor. Every early return dismisses the loading dialog.
     */
    private void upFiles(List<LocalMedia> selectList,int requestCode,QMUITipDialog tipDialog){
        Log.d("LocalMedia",JSON.toJSONString(selectList));
        List<String> path = new ArrayList<String>();
        Long fileSize = 0l;
        for(int i=0;i<selectList.size();i++){
            String filePath;
            // Prefers the real path and falls back to the picker path.
            if(selectList.get(i).getRealPath()!=null){
                filePath = selectList.get(i).getRealPath();
            }else{
                filePath = selectList.get(i).getPath();
            }
            // For images the compressed copy always wins over the path chosen above.
            if(requestCode==Config.REQUEST_CODE_IMAGE){
                filePath = selectList.get(i).getCompressPath();
            }
            path.add(filePath);
            File file = new File(filePath);
            // A missing file aborts the whole batch without a message, and nothing is uploaded.
            if(!file.exists()){
                if(tipDialog != null){
                    tipDialog.dismiss();
                }
                return;
            }
            // The limit is 10 MiB per file, 10485760 bytes. One oversized file rejects the whole
            // selection.
            if(file.length()>10*1024*1024){
                if(tipDialog != null){
                    tipDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(),"文件超过10M了",Toast.LENGTH_LONG).show();
                return;
            }
            // Rounded up to whole KB plus one. For example, 2048 bytes gives 2048/1024+1 = 3, and
            // 100 bytes gives 1.
            fileSize += file.length()/1024+1;//文件大小（kb）
        }
        //检测磁盘空间
        if(Config.userInfo.getDisksize()<Config.userInfo.getUseDisksize()+fileSize){
            if(tipDialog != null){
                tipDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(),"剩余空间不足了，升级一下吧~",Toast.LENGTH_LONG).show();
            return;
        }
        // Copied into a final local so the success callback can add exactly what was checked
        // against the quota.
        final Long upSize = fileSize;
        OkhttpMananger.getInstance().upFile("https://files.diary.example/prod-api/app/file/uploads",path,null,new OkhttpMananger.MyCallBack(){

            @Override
            public void onFailure(String e) {
                // OkhttpMananger callbacks touch views and toasts only through
                // ThreadUtil.runOnUIThread, which suggests they run off the main thread. The same
                // pattern is kept below.
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"图片上传不了了~",Toast.LENGTH_LONG).show();
                        if(tipDialog != null){
                            tipDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String json) {

                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The local usage is raised first, and updateDisksize then posts the new
                        // total to the server.
                        Config.userInfo.setUseDisksize(Config.userInfo.getUseDisksize()+upSize);
                        updateDisksize();
                        JSONObject resultJson = JSON.parseObject(json);
                        // Expects a "fileName" array of server-relative paths. A missing key would
                        // make fileNames null and throw inside this runnable, before the dialog is
                        // dismissed.
                        JSONArray fileNames = (JSONArray) resultJson.get("fileName");
                        if (fileNames.size() > 0) {
                            for (int i = 0; i < fileNames.size(); i++) {
                                Log.d("fileNames", String.valueOf(fileNames.get(i)));
                                if(requestCode==Config.REQUEST_CODE_VIDEO){
                                    // Each relative name is appended to the fixed file host
                                    // prefix. Video is inserted 360 wide.
                                    mEditor.insertVideo("https://files.diary.example/prod-api" + fileNames.get(i), 360);
                                }else if(requestCode==Config.REQUEST_CODE_AUDIO){
                                    mEditor.insertAudio("https://files.diary.example/prod-api" + fileNames.get(i));
                                }else if(requestCode==Config.REQUEST_CODE_IMAGE){
                                    // The alt argument opens with a quote and carries a style
                                    // declaration, so the inserted image is sized to at most full
                                    // width, with margins and rounded corners.
                                    mEditor.insertImage("https://files.diary.example/prod-api" + fileNames.get(i),"\" style=\"max-width:100%;margin-top:5px;margin-bottom:5px;border-radius:5px;");
                                }
                            }
                            // Two line breaks follow the inserted media, so typing continues on a
                            // new line.
                            mEditor.insertHtml("<br/><br/>");
                        }
                        if(tipDialog != null){
                            tipDialog.dismiss();
                        }
                    }
                });

            }

        });
    }

    /**
     * Uploads the OCR photo and, once that succeeds, runs text recognition on the same local file.
     * Two independent UI runnables follow: one inserts the uploaded image and one inserts the
     * recognized lines, which arrive later from the recognition callback. Each of them dismisses
     * the loading dialog.
     */
    private void ocr(QMUITipDialog tipDialog){
        File file = FileUtil.getSaveFile(getApplicationContext());
        //检测磁盘空间
        Long length = file.length()/1024+1;//文件大小（kb）
        if(Config.userInfo.getDisksize()<Config.userInfo.getUseDisksize()+length){
            if(tipDialog != null){
                tipDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(),"剩余空间不足了，升级一下吧~",Toast.LENGTH_LONG).show();
            return;
        }
        OkhttpMananger.getInstance().upFile("https://files.diary.example/prod-api/app/file/uploads",file,null,new OkhttpMananger.MyCallBack(){

            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"图片上传不了了~",Toast.LENGTH_LONG).show();
                        if(tipDialog != null){
                            tipDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                // Recognition is started only after the upload succeeds, so a failed upload yields
                // neither the image nor the text.
                RecognizeService.recGeneralBasic(getApplicationContext(),file.getAbsolutePath(),new RecognizeService.ServiceListener(){
                    @Override
                    public void onResult(String result) {

                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                            try {
                                String contentString = "";
                                // Reads the words_result array and joins each entry's "words" with
                                // a <br>. For example, entries "a" and "b" give "a<br>b<br>".
                                JSONObject rootNode = JSONObject.parseObject(result);
                                //获取"words_result"数组
                                String words_result_str = rootNode.getString("words_result");
                                JSONArray jsonArray = JSONArray.parseArray(words_result_str);
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    contentString += jsonArray.getJSONObject(i).getString("words")+"<br>";
                                }
                                mEditor.insertHtml(contentString);
                                if(tipDialog != null){
                                    tipDialog.dismiss();
                                }
                            }catch (Exception e){
                                if(tipDialog != null){
                                    tipDialog.dismiss();
                                }
                            }
                            }
                        });

                    }
                });
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Usage is raised locally for the photo. Unlike upFiles, updateDisksize is
                        // not called here.
                        Config.userInfo.setUseDisksize(Config.userInfo.getUseDisksize()+length);
                        JSONObject resultJson = JSON.parseObject(json);
                        JSONArray fileNames = (JSONArray) resultJson.get("fileName");
                        if (fileNames.size() > 0) {
                            for (int i = 0; i < fileNames.size(); i++) {
                                Log.d("fileNames", String.valueOf(fileNames.get(i)));
                                mEditor.insertImage("https://files.diary.example/prod-api" + fileNames.get(i),"\" style=\"max-width:100%;margin-top:5px;margin-bottom:5px;border-radius:5px;");
                            }
                            mEditor.insertHtml("<br/><br/>");
                        }
                        if(tipDialog != null){
                            tipDialog.dismiss();
                        }
                    }
                });

            }

        });
    }

    /**
     * 保存日记
     */
    private void save(){

        // Aborts on empty HTML or exhausted quota. Otherwise it adds an estimated size to usage,
        // fills the remaining entry fields, and posts to the add or update endpoint. On success it
        // adjusts shared counters, clears the draft and returns the entry JSON to the caller.
        Long useSize=0l;
        String imgPath="";
        String htmlText;
        // getHtml is called twice, so the null check and the value read can differ only if the
        // editor changes in between.
        if(mEditor.getHtml()!=null){
            htmlText = mEditor.getHtml();//含有标签的文本内容
        }else{
            htmlText="";
        }
        if(htmlText.equals("")){
            Toast.makeText(getApplicationContext(),"写点日记内容再保存吧~",Toast.LENGTH_LONG).show();
            return;
        }
        // The check compares the current usage to the quota without adding this entry's size.
        if(Config.userInfo.getDisksize()<Config.userInfo.getUseDisksize()){
            Toast.makeText(getApplicationContext(),"剩余空间不足了，升级一下吧~",Toast.LENGTH_LONG).show();
            return;
        }
        // The estimate is twice the HTML length. For example, 500 characters adds 1000. Usage is
        // raised before the request, so a failed post still counts against the quota locally.
        useSize += htmlText.length()*2L;
        try {
            Config.userInfo.setUseDisksize(Config.userInfo.getUseDisksize()+useSize);
        }catch (Exception e){
            Log.d("getUseDisksize",e.getMessage());
        }


        diaryEntity.setTitle(et_title.getText().toString());
        diaryEntity.setContent(htmlText);
        // The tag is taken from the label text, not from ext1, so it matches what the user sees.
        diaryEntity.setTag(tv_biaoqian.getText().toString());
        diaryEntity.setUserId(Config.userInfo.getUserId());
        diaryEntity.setAuthorname(Config.userInfo.getNick());

        // The subject is the first 50 plain-text characters. A 120-character text keeps characters
        // 0 to 49.
        if(content.length()>50){
            diaryEntity.setSubject(content.substring(0,50));
        }else{
            diaryEntity.setSubject(content);
        }
        // An empty title falls back to the first 15 plain-text characters. If the text is also
        // blank, it becomes the fixed placeholder below.
        if("".equals(diaryEntity.getTitle().trim())){
            if(content.length()>15){
                diaryEntity.setTitle(content.substring(0,15));
            }else{
                diaryEntity.setTitle(content);
            }
        }
        if("".equals(diaryEntity.getTitle().trim())){
            diaryEntity.setTitle("无标题");
        }

        // The image URLs are joined with a trailing comma, so two images give "u1,u2,". imgPath
        // stays unset when the HTML has no images.
        Set<String> imgStrs = HtmlUtils.getImgStr(htmlText);
        int imgCount = imgStrs.size();
        if(imgCount > 0){
            Iterator it = imgStrs.iterator();
            while (it.hasNext()){
                imgPath += it.next()+",";
            }
            diaryEntity.setImgPath(imgPath);
        }
        diaryEntity.setImgCount(imgCount);
        //文本内容字数统计
        diaryEntity.setWords(content.length());

        //保存到服务端
        String url = "https://api.diary.example/prod-api/app/diary/add";//保存url（新增）
        // The update URL is used for fetched entries and for resumed drafts that carried a nonzero
        // oid.
        if(isAddorUpdateDiary == 1){
            url = "https://api.diary.example/prod-api/app/diary/update";//更新url
        }

        Map<String,String> diaryHeader = new HashMap<String,String>();
        // Every authenticated call here sends the stored token in a "token" header.
        diaryHeader.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson(url, JSON.toJSONString(diaryEntity),diaryHeader,new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"保存失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //刷新主页
                        if(diaryEntity.getSort().equals("私密") && isAddorUpdateDiary == 0){
                            Config.isUpdateDiary = 1;
                        }else if(diaryEntity.getSort().equals("公开") && isAddorUpdateDiary == 0){
                            Config.isUpdateDiary = 2;
                        }

                        if(isAddorUpdateDiary == 0){
                            // The user's diary count grows only for new entries.
                            Config.userInfo.setDiarys(Config.userInfo.getDiarys()+1L);
                        }
                        // The draft is cleared only after a confirmed save, so a failed post keeps
                        // the text recoverable.
                        SharedPreferencesUtils.deleteEditDiary(DiaryAddActivity.this);
                        backActivity(JSON.toJSONString(diaryEntity));
                    }
                });
            }

        });

    }

    /**
     * 初始化
     */
    private void init(){
        // Chooses between edit mode and new-entry mode. Edit mode fetches the entry by oid and
        // builds the drawer after the fetch succeeds. New-entry mode may prompt to resume a stored
        // draft and builds the drawer immediately.
        diaryEntity.setState(0);
        diaryEntity.setSort("私密");
        // Any non-null "oid" extra switches to update mode before the fetch returns.
        String oid = getIntent().getStringExtra("oid");
        if(oid!=null){
            //编辑日记
            isAddorUpdateDiary = 1;
            Map<String,String> urlParams = new HashMap<String,String>();
            urlParams.put("oid", oid);
            Map<String,String> urlHeader = new HashMap<String,String>();
            urlHeader.put("token", Config.userInfo.getToken());
            OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://api.diary.example/prod-api/app/diary/onemydiary",urlParams), urlHeader, new OkhttpMananger.MyCallBack() {
                @Override
                public void onFailure(String e) {
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),"获取日记失败",Toast.LENGTH_LONG).show();
                        }
                    });

                }
                @Override
                public void onSuccess(final String json) {
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fetched entry replaces diaryEntity entirely, including the UUID
                            // and dates made in onCreate. The rest of this block reads from the
                            // new object.
                            diaryEntity = JsonToDiary.getDiary(json);
                            mEditor.setHtml(diaryEntity.getContent());
                            tv_sort.setText(diaryEntity.getSort());
                            et_title.setText(diaryEntity.getTitle());
                            tv_biaoqian.setText(diaryEntity.getTag());
                            if(!diaryEntity.getTag().equals("")){
                                tv_biaoqian.setVisibility(View.VISIBLE);
                            }
                            // Unlike the text-change path, &nbsp; is not removed here.
                            content = diaryEntity.getContent().replaceAll(regFormat,"").replaceAll(regTag,"");
                            tv_tongji.setText(String.valueOf(content.trim().length()));
                            // setDiarySort must run before initGroupListView, so the sort item is
                            // created with the right label. If the fetch fails the drawer stays
                            // empty.
                            setDiarySort();

                            initGroupListView();
                        }
                    });
                }
            });
        }else{
            //写新日记
            DiaryProviderMultiEntity entity = SharedPreferencesUtils.getEditDiary(DiaryAddActivity.this);
            // The prompt appears only when the draft has non-empty content.
            if(entity.getContent()!=null && !entity.getContent().equals("")){
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
                builder.setTitle("日记提示")
                        .setMessage("你有未保存的日记，是否继续编写？")
                        .setSkinManager(QMUISkinManager.defaultInstance(this))
                        .addAction("写新日记", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                // Starting fresh discards the draft and keeps the defaults from
                                // onCreate.
                                SharedPreferencesUtils.deleteEditDiary(DiaryAddActivity.this);
                            }
                        })
                        .addAction("继续", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                // A nonzero oid marks the draft as an edit of a saved entry. The
                                // screen switches to update mode and restores the original date
                                // fields, so the saved entry keeps its date.
                                if(entity.getOid()!=null && entity.getOid()!=0){
                                    isAddorUpdateDiary = 1;
                                    diaryEntity.setOid(entity.getOid());
                                    diaryEntity.setWeek(entity.getWeek());
                                    diaryEntity.setYear(entity.getYear());
                                    diaryEntity.setMonth(entity.getMonth());
                                    diaryEntity.setDay(entity.getDay());
                                    diaryEntity.setCreatetime(entity.getCreatetime());
                                    diaryEntity.setDiaryDate(entity.getDiaryDate());
                                }
                                // The draft's UUID replaces the one generated in onCreate, so
                                // repeated saves of a resumed draft refer to the same entry.
                                diaryEntity.setUuid(entity.getUuid());


                                mEditor.setHtml(entity.getContent());
                                tv_sort.setText(entity.getSort());
                                diaryEntity.setSort(entity.getSort());
                                // The drawer list already exists by the time this button is
                                // pressed, so the sort item is relabelled directly after
                                // setDiarySort updates the fields.
                                setDiarySort();
                                itemWithArrow01.setText(diarySort);
                                itemWithArrow01.setImageDrawable(getResources().getDrawable(diarySortDrawable));
                                et_title.setText(entity.getTitle());
                                tv_biaoqian.setText(entity.getTag());
                                if(!entity.getTag().equals("")){
                                    tv_biaoqian.setVisibility(View.VISIBLE);
                                }
                                // The count is restored from the draft HTML without waiting for a
                                // text-change callback.
                                content = entity.getContent().replaceAll(regFormat,"").replaceAll(regTag,"");
                                tv_tongji.setText(String.valueOf(content.trim().length()));
                                diaryEntity.setExt1(entity.getExt1());
                            }
                        })
                        .create(mCurrentDialogStyle).show();
            }
            // Runs right away and does not wait for the resume dialog, so the drawer is always
            // built in the new-entry path.
            setDiarySort();
            initGroupListView();
        }
    }

    /**
     * Handles only the public case: it shows the public icon and makes the drawer item offer the
     * private option. For a private entry the fields keep whatever they already hold.
     */
    private void setDiarySort(){
        if(diaryEntity.getSort().equals("公开")){
            iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.gongkai));
            tv_sort.setText("公开");
            diarySort = "写私密日记";
            diarySortDrawable = R.drawable.simi;
        }
    }

    /**
     * Returns RESULT_OK with the given string under "result", an empty string for a plain exit or
     * the entry JSON after saving, and closes the screen.
     */
    private void backActivity(String result){
        Intent intent = new Intent();
        //传输数据
        intent.putExtra("result", result);
        //返回结果给上一个Activity
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 更新磁盘大小
     */
    private void updateDisksize(){
        // Posts only the user id and the current usage total. Both callbacks are empty, so a
        // failed sync leaves the local value and the server value out of step without notice.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(Config.userInfo.getUserId());
        userInfo.setUseDisksize(Config.userInfo.getUseDisksize());
        Map<String,String> headers = new HashMap<String,String>();
        headers.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson("https://api.diary.example/prod-api/app/user/edit", JSON.toJSONString(userInfo),headers,new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
            @Override
            public void onSuccess(String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

}
