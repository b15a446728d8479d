/*
 * Screen for writing a new diary or editing an existing one in a rich HTML editor. initData builds
 * a default private diary entity; when an "oid" extra is present, it switches to edit mode and
 * replaces that entity with the one loaded from the server. The editor's text listener keeps the
 * HTML on the entity and a tag-stripped copy in content, which feeds the word counter, subject,
 * title and exit prompt. Toolbar buttons toggle one of three bottom panels, pick or shoot images
 * that are uploaded and inserted, and change font size, color and alignment. save fills in the
 * remaining fields, posts to the add or update endpoint and returns the diary JSON to the caller
 * through setResult.
 */
package com.rendavio.yriji.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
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
import com.rendavio.commonlibrary.view.dialog.WeatherDialog;
import com.rendavio.yriji.R;
import com.rendavio.yriji.base.BaseActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.entity.BackimgEntity;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.jsonToEntity.JsonToBackimg;
import com.rendavio.yriji.pictureselect.GlideEngine;
import com.rendavio.yriji.recyclerview.adapter.multi.BackimgAdapter;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.HtmlUtils;
import com.rendavio.yriji.utils.JsonToDiary;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.rendavio.yriji.utils.uuidcreate.SequentialUuidHexGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.wasabeef.richeditor.RichEditor;

/**
 * 写日记/编辑日记：背景图、天气、字体面板
 */
public class aDiaryAddActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.header)
    LinearLayout header;
    @BindView(R.id.iv_back_groud)
    ImageView ivBackGroud;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_weather)
    TextView tvWeather;
    @BindView(R.id.iv_save)
    ImageView ivSave;
    @BindView(R.id.editor)
    RichEditor mEditor;
    @BindView(R.id.iv_add)
    QMUIRadiusImageView ivAdd;
    @BindView(R.id.tv_tongji)
    TextView tvTongji;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.action_add)
    ImageButton actionAdd;
    @BindView(R.id.action_undo)
    ImageButton actionUndo;
    @BindView(R.id.action_redo)
    ImageButton actionRedo;
    @BindView(R.id.action_backgroud)
    ImageButton actionBackgroud;
    @BindView(R.id.action_font)
    ImageButton actionFont;
    @BindView(R.id.action_left)
    ImageButton actionLeft;
    @BindView(R.id.action_middle)
    ImageButton actionMiddle;
    @BindView(R.id.action_right)
    ImageButton actionRight;
    @BindView(R.id.radioGroup1)
    RadioGroup radioGroup;
    @BindView(R.id.iv_font_des)
    ImageView ivFontDes;
    @BindView(R.id.iv_font_add)
    ImageView ivFontAdd;
    @BindView(R.id.tv_font_size)
    TextView tvFontSize;
    @BindView(R.id.iv_font_color)
    ImageView ivFontColor;
    @BindView(R.id.ll_bottom_1)
    LinearLayout ll_bottomBack;
    @BindView(R.id.ll_bottom_2)
    LinearLayout ll_bottomFont;

    /**
     * Strips whitespace: because the \s* alternative matches at every position, every space, tab
     * and line break is removed, so the counts below exclude them.
     */
    private String regFormat = "\\s*|\t|\r|\n";
    /**
     * Matches any HTML tag, so "<b>hi</b>" becomes "hi".
     */
    private String regTag = "<[^>]*>";
    /**
     * Plain text of the editor: the HTML with whitespace, tags and &nbsp; removed. Its length is
     * the word count, it is cut down for subject and title, and a non-empty value makes back show
     * the save prompt.
     */
    private String content = "";
    /**
     * Dialog style used when building the exit prompt.
     */
    private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;
    private DiaryProviderMultiEntity diaryEntity;
    /**
     * 0 for a new diary and 1 when editing one loaded by oid. It picks the save endpoint and
     * decides whether a successful save counts as a new diary.
     */
    private int isAddorUpdateDiary = 0;
    //字号 1-7
    private int fontSize = 3;
    /**
     * The public/private toggle item. setDiarySort swaps its label, and the click listener reads
     * that label back to decide what to do.
     */
    private QMUICommonListItemView itemSort;
    /**
     * Filled once, the first time the background panel is opened.
     */
    private BackimgAdapter backimgAdapter = new BackimgAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_a_diary_add;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setActivityTranslucent(this);
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        // The status bar is translucent, so the layout draws underneath it; the header gets a top
        // margin equal to the status bar height to stay below it.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
        lp.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        header.setLayoutParams(lp);

        mEditor.setEditorFontSize(18);
        mEditor.setPlaceholder("开始你的日记...");
        mEditor.setInputEnabled(true);
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // text is HTML. For example, "<p>Hi&nbsp; there</p>" loses its space, then its
                // tags, then &nbsp;, which gives "Hithere" and a count of 7.
                content = text.replaceAll(regFormat, "").replaceAll(regTag, "").replaceAll("&nbsp;", "");
                tvTongji.setText(String.valueOf(content.trim().length()));
                // The entity keeps the full HTML, not the stripped text.
                diaryEntity.setContent(text);
            }
        });
        tvFontSize.setText(String.valueOf(fontSize));

        ivBack.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        tvWeather.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        actionAdd.setOnClickListener(this);
        actionUndo.setOnClickListener(this);
        actionRedo.setOnClickListener(this);
        actionBackgroud.setOnClickListener(this);
        actionFont.setOnClickListener(this);
        actionLeft.setOnClickListener(this);
        actionMiddle.setOnClickListener(this);
        actionRight.setOnClickListener(this);
        ivFontDes.setOnClickListener(this);
        ivFontAdd.setOnClickListener(this);
        //字体颜色，颜色值写在按钮的tag里
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View button = group.findViewById(checkedId);
                // Buttons without a tag are ignored.
                if (button != null && button.getTag() != null) {
                    // Each radio button's tag must hold a color string that Color.parseColor
                    // accepts, such as "#FF0000". The color is applied in the editor and previewed
                    // on ivFontColor.
                    int color = Color.parseColor(button.getTag().toString());
                    mEditor.setTextColor(color);
                    ivFontColor.setBackgroundColor(color);
                }
            }
        });

        //背景图列表
        RecyclerView rvBackimg = findViewById(R.id.rv_backimg);
        // Background thumbnails are laid out four per row.
        rvBackimg.setLayoutManager(new GridLayoutManager(this, 4));
        rvBackimg.setAdapter(backimgAdapter);
        backimgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                BackimgEntity backimgEntity = backimgAdapter.getData().get(position);
                // Choosing a background stores its URL on the entity for saving and shows it
                // behind the editor at once.
                diaryEntity.setBackImg(backimgEntity.getBackurl());
                Glide.with(aDiaryAddActivity.this).load(backimgEntity.getBackurl()).into(ivBackGroud);
            }
        });
        initGroupListView();
    }

    @Override
    protected void initData() {
        // Defaults for a new diary: private, with empty tag, title and ext1, oid 0, state 0 and a
        // fresh sequential UUID.
        diaryEntity = new DiaryProviderMultiEntity();
        diaryEntity.setTag("");
        diaryEntity.setOid(0l);
        diaryEntity.setSort("私密");
        diaryEntity.setTitle("");
        diaryEntity.setUuid(SequentialUuidHexGenerator.generate("-"));
        diaryEntity.setExt1("");
        diaryEntity.setState(0);
        //年、周，月，日
        tvDate.setText(DateFormat.format());
        diaryEntity.setYear(DateFormat.getYear());
        diaryEntity.setMonth(DateFormat.getMonth());
        diaryEntity.setDay(DateFormat.getDay());
        diaryEntity.setCreatetime(DateFormat.format());
        diaryEntity.setWeek(DateFormat.getWeek());
        // diaryDate copies the date text just shown, so the header and the entity agree.
        diaryEntity.setDiaryDate(tvDate.getText().toString());

        String oid = getIntent().getStringExtra("oid");
        // A non-null oid means edit mode. The diary is fetched and, on success, replaces the
        // default entity entirely, including the fields set above.
        if (oid != null) {
            //编辑日记
            isAddorUpdateDiary = 1;
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("oid", oid);
            Map<String, String> urlHeader = new HashMap<String, String>();
            urlHeader.put("token", Config.userInfo.getToken());
            OkhttpMananger.getInstance().get(UrlUtils.getUrl(API.DAIRY_ONE_MY, urlParams), urlHeader, new OkhttpMananger.MyCallBack() {
                @Override
                public void onFailure(String e) {
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "获取日记失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onSuccess(final String json) {
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            DiaryProviderMultiEntity entity = JsonToDiary.getDiary(json);
                            // A null parse result is handled like a failed request, and the
                            // defaults stay in place.
                            if (entity == null) {
                                Toast.makeText(getApplicationContext(), "获取日记失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The loaded entity becomes the one that later edits, the weather
                            // choice and save write into.
                            diaryEntity = entity;
                            mEditor.setHtml(diaryEntity.getContent());
                            tvDate.setText(diaryEntity.getDiaryDate());
                            tvWeather.setText(diaryEntity.getWeather());
                            if (diaryEntity.getBackImg() != null && !"".equals(diaryEntity.getBackImg())) {
                                Glide.with(aDiaryAddActivity.this).load(diaryEntity.getBackImg()).into(ivBackGroud);
                            }
                            // content and the counter are recomputed from the loaded HTML, so the
                            // word count and the exit prompt reflect it before any edit.
                            content = diaryEntity.getContent().replaceAll(regFormat, "").replaceAll(regTag, "").replaceAll("&nbsp;", "");
                            tvTongji.setText(String.valueOf(content.trim().length()));
                            // Brings the public/private item label in line with the loaded sort.
                            setDiarySort();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                save();
                break;
            case R.id.tv_weather:
                // The weather popup is given tvWeather so it can show its choice there; the window
                // is set to half opacity while it opens.
                WeatherDialog weatherDialog = new WeatherDialog(this, tvWeather);
                setBackGroundLevel(0.5f);
                weatherDialog.showAtLocation(header, Gravity.CENTER, 0, 0);
                break;
            case R.id.iv_add:
                // Gallery pick; the camera option lives in the group list panel.
                selectFile(Config.REQUEST_CODE_IMAGE);
                break;
            case R.id.action_add:
                showPanel(mGroupListView);
                break;
            case R.id.action_undo:
                mEditor.undo();
                break;
            case R.id.action_redo:
                mEditor.redo();
                break;
            case R.id.action_backgroud:
                showPanel(ll_bottomBack);
                // Background images are requested only while the adapter is empty. The first
                // opening loads them and later openings reuse them; after a failed load the list
                // stays empty, so the next opening tries again.
                if (backimgAdapter.getData().size() == 0) {
                    requestBackimg();
                }
                break;
            case R.id.action_font:
                showPanel(ll_bottomFont);
                break;
            case R.id.action_left:
                mEditor.setAlignLeft();
                break;
            case R.id.action_middle:
                mEditor.setAlignCenter();
                break;
            case R.id.action_right:
                mEditor.setAlignRight();
                break;
            case R.id.iv_font_des:
                // Steps stay within 1 to 7: at 1 the decrease button does nothing, and at 7 the
                // increase button does nothing.
                if (fontSize > 1) {
                    fontSize--;
                    mEditor.setFontSize(fontSize);
                    tvFontSize.setText(String.valueOf(fontSize));
                }
                break;
            case R.id.iv_font_add:
                if (fontSize < 7) {
                    fontSize++;
                    mEditor.setFontSize(fontSize);
                    tvFontSize.setText(String.valueOf(fontSize));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 底部面板（更多、背景、字体）同一时间只显示一个，再点一次收起
     */
    private void showPanel(View panel) {
        // Visibility is read before all three panels are hidden. Tapping font while the font panel
        // is open hides everything; tapping it while the background panel is open swaps to the
        // font panel.
        boolean show = panel.getVisibility() != View.VISIBLE;
        mGroupListView.setVisibility(View.GONE);
        ll_bottomBack.setVisibility(View.GONE);
        ll_bottomFont.setVisibility(View.GONE);
        if (show) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    public void setBackGroundLevel(float level) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A window alpha of 1.0 is opaque; lower values make the whole activity window
        // translucent.
        params.alpha = level;
        window.setAttributes(params);
    }

    /**
     * 获取背景图片
     */
    private void requestBackimg() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().get(API.BACK_IMG, headers, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "获取背景失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                // The response is parsed inside the callback, before the UI hand-off; a null
                // result leaves the grid unchanged.
                List<BackimgEntity> backimgs = JsonToBackimg.gets(json);
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (backimgs != null) {
                            backimgAdapter.setList(backimgs);
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化GroupListView
     */
    private void initGroupListView() {
        // Two items: camera insert and the public/private toggle. The toggle starts as "写公开日记" to
        // match the default private sort.
        QMUICommonListItemView itemCamera = mGroupListView.createItemView(null, "拍照插入图片", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemCamera.setOrientation(QMUICommonListItemView.HORIZONTAL);
        itemSort = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.drawable.gongkai), "写公开日记", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemSort.setOrientation(QMUICommonListItemView.HORIZONTAL);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden first, then the action is chosen by the item's current text.
                // The toggle item's label, set by setDiarySort, therefore decides whether the tap
                // makes the diary public or private.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    mGroupListView.setVisibility(View.GONE);
                    if (text.equals("拍照插入图片")) {
                        selectFile(101);
                    } else if (text.equals("写公开日记")) {
                        diaryEntity.setSort("公开");
                        setDiarySort();
                    } else if (text.equals("写私密日记")) {
                        diaryEntity.setSort("私密");
                        setDiarySort();
                    }
                }
            }
        };
        // Left icons are 20 dp wide, converted to pixels.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.newSection(this)
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemCamera, onClickListener)
                .addItemView(itemSort, onClickListener)
                .addTo(mGroupListView);
    }

    private void setDiarySort() {
        // The label offers the opposite of the current sort: a public diary shows the private
        // option and icon, and any other sort shows the public one.
        if (diaryEntity.getSort().equals("公开")) {
            itemSort.setText("写私密日记");
            itemSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.simi));
        } else {
            itemSort.setText("写公开日记");
            itemSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.gongkai));
        }
    }

    private void selectFile(int fileTypeCode) {
        // Gallery and camera both return with Config.REQUEST_CODE_IMAGE, so onActivityResult
        // handles them in one branch; 101 only selects the camera here. Both compress at quality
        // 20 and leave files below the minimum compress size of 200 as they are.
        switch (fileTypeCode) {
            case Config.REQUEST_CODE_IMAGE:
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. Otherwise a loading tip is shown,
        // and upFiles dismisses it on each of its return paths and in both upload callbacks.
        if (resultCode == RESULT_OK && requestCode == Config.REQUEST_CODE_IMAGE) {
            QMUITipDialog tipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("加载中")
                    .create();
            tipDialog.show();
            upFiles(PictureSelector.obtainMultipleResult(data), tipDialog);
        }
    }

    private void upFiles(List<LocalMedia> selectList, QMUITipDialog tipDialog) {
        List<String> path = new ArrayList<String>();
        Long fileSize = 0l;
        for (int i = 0; i < selectList.size(); i++) {
            // Uses the compressed file if there is one, then the real path, then the raw path.
            String filePath = selectList.get(i).getCompressPath();
            if (filePath == null) {
                filePath = selectList.get(i).getRealPath() != null ? selectList.get(i).getRealPath() : selectList.get(i).getPath();
            }
            path.add(filePath);
            File file = new File(filePath);
            // A missing file stops the whole batch without a message.
            if (!file.exists()) {
                tipDialog.dismiss();
                return;
            }
            // The per-file limit is 10 * 1024 * 1024 = 10,485,760 bytes; one larger file rejects
            // the whole batch.
            if (file.length() > 10 * 1024 * 1024) {
                tipDialog.dismiss();
                Toast.makeText(getApplicationContext(), "文件超过10M了", Toast.LENGTH_LONG).show();
                return;
            }
            // Each file adds its size in KB plus one: 3,500,000 bytes gives 3,417 + 1 = 3,418, and
            // a file of exactly 2,048 bytes counts as 3.
            fileSize += file.length() / 1024 + 1;//文件大小（kb）
        }
        //检测磁盘空间
        if (Config.userInfo.getDisksize() < Config.userInfo.getUseDisksize() + fileSize) {
            // Rejects the batch when the quota is below current usage plus this batch. For
            // example, a quota of 100,000 with 98,000 used cannot take a 3,418 batch.
            tipDialog.dismiss();
            Toast.makeText(getApplicationContext(), "剩余空间不足了，升级一下吧~", Toast.LENGTH_LONG).show();
            return;
        }
        // upSize is captured as final for the callback; usage is charged only after the server
        // accepts the files.
        final Long upSize = fileSize;
        OkhttpMananger.getInstance().upFile(API.UPLOAD_FILE, path, null, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "图片上传不了了~", Toast.LENGTH_LONG).show();
                        tipDialog.dismiss();
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Local usage is raised first, and then updateDisksize reports the new
                        // total to the server.
                        Config.userInfo.setUseDisksize(Config.userInfo.getUseDisksize() + upSize);
                        updateDisksize();
                        JSONObject resultJson = JSON.parseObject(json);
                        // The response's fileName array names the uploaded files; each one becomes
                        // an image at API.FILE_URL followed by that name.
                        JSONArray fileNames = (JSONArray) resultJson.get("fileName");
                        if (fileNames != null && fileNames.size() > 0) {
                            for (int i = 0; i < fileNames.size(); i++) {
                                Log.d("fileNames", String.valueOf(fileNames.get(i)));
                                // The alt argument starts with a quote, so the generated img tag
                                // gains a style attribute. That style caps the width at the editor
                                // width and adds small margins and rounded corners.
                                mEditor.insertImage(API.FILE_URL + fileNames.get(i), "\" style=\"max-width:100%;margin-top:5px;margin-bottom:5px;border-radius:5px;");
                            }
                            // Two line breaks after the images leave room to keep typing below
                            // them; nothing is inserted if the array is missing or empty.
                            mEditor.insertHtml("<br/><br/>");
                        }
                        tipDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only stripped text counts, so a diary holding only images or whitespace exits at once
        // and returns an empty result.
        if (!content.trim().equals("")) {
            showConfirmMessageDialog();
        } else {
            backActivity("");
        }
    }

    private void showConfirmMessageDialog() {
        QMUIDialog.CheckBoxMessageDialogBuilder builder = new QMUIDialog.CheckBoxMessageDialogBuilder(this);
        // The "保存日记" checkbox starts checked. "退出" either saves, and the screen finishes only if
        // the save succeeds, or leaves at once with an empty result; "取消" keeps editing.
        builder.setTitle("退出后是否保存日记?")
                .setMessage("保存日记")
                .setChecked(true)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("退出", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        //保存成功后返回
                        if (builder.isChecked()) {
                            save();
                        } else {
                            backActivity("");
                        }
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * 保存日记
     */
    private void save() {
        Long useSize = 0l;
        String imgPath = "";
        String htmlText;
        // A null HTML from the editor is treated as empty, which blocks the save.
        if (mEditor.getHtml() != null) {
            htmlText = mEditor.getHtml();//含有标签的文本内容
        } else {
            htmlText = "";
        }
        if (htmlText.equals("")) {
            Toast.makeText(getApplicationContext(), "写点日记内容再保存吧~", Toast.LENGTH_LONG).show();
            return;
        }
        // Blocks saving only when usage already exceeds the quota.
        if (Config.userInfo.getDisksize() < Config.userInfo.getUseDisksize()) {
            Toast.makeText(getApplicationContext(), "剩余空间不足了，升级一下吧~", Toast.LENGTH_LONG).show();
            return;
        }
        // Text is charged at two units per HTML character, so 500 characters add 1,000 to local
        // usage; this happens before the request is sent.
        useSize += htmlText.length() * 2L;
        Config.userInfo.setUseDisksize(Config.userInfo.getUseDisksize() + useSize);

        diaryEntity.setContent(htmlText);
        diaryEntity.setUserId(Config.userInfo.getUserId());
        diaryEntity.setAuthorname(Config.userInfo.getNick());
        // An empty weather field keeps whatever weather the entity already had, such as one loaded
        // for editing.
        if (!"".equals(tvWeather.getText().toString())) {
            diaryEntity.setWeather(tvWeather.getText().toString());
        }
        // The subject is the first 50 characters of content. The title is the first 15 characters
        // when none is set, or "无标题" if content is empty too. For example, 20 characters give a
        // 20-character subject and a 15-character title.
        if (content.length() > 50) {
            diaryEntity.setSubject(content.substring(0, 50));
        } else {
            diaryEntity.setSubject(content);
        }
        if (diaryEntity.getTitle() == null || "".equals(diaryEntity.getTitle().trim())) {
            if (content.length() > 15) {
                diaryEntity.setTitle(content.substring(0, 15));
            } else {
                diaryEntity.setTitle(content);
            }
        }
        if ("".equals(diaryEntity.getTitle().trim())) {
            diaryEntity.setTitle("无标题");
        }

        // Image sources found in the HTML are joined with a trailing comma, as in "a.jpg,b.jpg,".
        // With no images, imgPath keeps its previous value and imgCount is 0.
        Set<String> imgStrs = HtmlUtils.getImgStr(htmlText);
        int imgCount = imgStrs.size();
        if (imgCount > 0) {
            Iterator it = imgStrs.iterator();
            while (it.hasNext()) {
                imgPath += it.next() + ",";
            }
            diaryEntity.setImgPath(imgPath);
        }
        diaryEntity.setImgCount(imgCount);
        //文本内容字数统计
        diaryEntity.setWords(content.length());

        //保存到服务端
        String url = API.ADD_DIARY;
        // Edit mode posts to the update endpoint; otherwise the add endpoint is used.
        if (isAddorUpdateDiary == 1) {
            url = API.UPDATE_DIARY;
        }
        Map<String, String> diaryHeader = new HashMap<String, String>();
        diaryHeader.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson(url, JSON.toJSONString(diaryEntity), diaryHeader, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //刷新主页
                        if (diaryEntity.getSort().equals("私密") && isAddorUpdateDiary == 0) {
                            // Config.isUpdateDiary flags which list needs a refresh after a new
                            // diary: 1 for private and 2 for public. Edits leave it unchanged.
                            Config.isUpdateDiary = 1;
                        } else if (diaryEntity.getSort().equals("公开") && isAddorUpdateDiary == 0) {
                            Config.isUpdateDiary = 2;
                        }
                        // Only new diaries raise the user's diary count.
                        if (isAddorUpdateDiary == 0) {
                            Config.userInfo.setDiarys(Config.userInfo.getDiarys() + 1L);
                        }
                        // The saved entity goes back as JSON, so the caller receives the diary as
                        // stored.
                        backActivity(JSON.toJSONString(diaryEntity));
                    }
                });
            }
        });
    }

    private void backActivity(String result) {
        // Always reports RESULT_OK. The "result" extra is empty when leaving without saving and
        // holds the diary JSON after a save.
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
    private void updateDisksize() {
        // Sends only the user id and the current local usage to the edit endpoint; both callbacks
        // are empty.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(Config.userInfo.getUserId());
        userInfo.setUseDisksize(Config.userInfo.getUseDisksize());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson(API.USER_EDIT, JSON.toJSONString(userInfo), headers, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
            }

            @Override
            public void onSuccess(String json) {
            }
        });
    }
}
