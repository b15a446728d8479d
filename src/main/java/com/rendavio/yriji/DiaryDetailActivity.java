/*
 * Shows one diary entry and its comment thread, and handles the reader's actions on it. onCreate
 * binds the views, sets up a WebView for the entry body, and then runs init and initViewComment.
 * init loads the diary and the user's like and collect state, then fills the header on the UI
 * thread. initViewComment pages top-level comments into a node adapter, each with up to two
 * fetched replies. Server callbacks do their blocking follow-up requests in place and post every
 * view change through ThreadUtil.runOnUIThread, so the fields diaryEntity, listImgs, pageInfo,
 * isGoods and isCollent are written from both sides.
 */
package com.rendavio.yriji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.DiaryCommentEntity;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.entity.UserfollowEntity;
import com.rendavio.yriji.entity.UsergoodEntity;
import com.rendavio.yriji.entity.node.CommentItemNode;
import com.rendavio.yriji.entity.node.CommentRootFooterNode;
import com.rendavio.yriji.entity.node.CommentRootNode;
import com.rendavio.yriji.jsonToEntity.JsonToComment;
import com.rendavio.yriji.jsonToEntity.JsonToGoodorCollect;
import com.rendavio.yriji.recyclerview.adapter.node.CommentItemDiffCallback;
import com.rendavio.yriji.recyclerview.adapter.node.CommentNodeSectionAdapter;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.ImagePhotoUtils;
import com.rendavio.yriji.utils.JsonToDiary;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日记详情
 */
public class DiaryDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code passed with the edit screen launched from the bottom sheet; no result handler
     * reads it here.
     */
    private static final int REQUESTCODE_EDIT = 102;
    /**
     * Renders the diary body as HTML; MyWebViewClient and JsToNative make its images open the
     * image viewer.
     */
    private WebView webView;
    /**
     * Placeholder entity until init's request succeeds, after which it is replaced by the parsed
     * diary; click handlers read whichever one is current.
     */
    private DiaryProviderMultiEntity diaryEntity;//日记实体
    /**
     * Regex whose alternatives match whitespace runs, including the empty match, so replaceAll
     * removes all whitespace from the body before counting.
     */
    private String regFormat = "\\s*|\t|\r|\n";
    /**
     * Matches any HTML tag from '<' to the next '>' so tags are left out of the character count.
     */
    private String regTag = "<[^>]*>";
    /**
     * Plain-text body with whitespace and tags stripped; only its trimmed length is shown.
     */
    private String content = "";//正文内容
    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    private TextView tv_title;//标题
    private TextView tv_title2;//标题
    private TextView tv_sort;
    private QMUIRadiusImageView iv_sort;
    private TextView tv_date;//日期
    private TextView tv_tianqi;//天气
    private TextView tv_xinqin;//心情
    private QMUIRadiusImageView iv_location;//地址图标
    private TextView tv_location;//地址
    private TextView tv_biaoqian;//标签
    private TextView tv_tongji;//统计
    private QMUIRadiusImageView iv_head;//日记用户的头像
    private TextView tv_nice;//昵称
    private TextView tv_myword;
    private QMUIRoundButton bt_follow;//关注按钮

    private LinearLayout llt_other;
    private LinearLayout llt_owner;

    private ImageView iv_good;
    private TextView tv_good;
    private ImageView iv_collent;
    private TextView tv_collent;
    /**
     * Set by a tap or by init when the server already lists a like or collect by this user; once
     * true, further taps on that icon do nothing, so each is a one-way toggle.
     */
    private boolean isGoods = false;
    private boolean isCollent = false;

    /**
     * Paging state for top-level comments; requestData reads the page number and size, and
     * nextPage advances it after each non-empty page.
     */
    private PageInfo pageInfo = new PageInfo();
    private RecyclerView mRecyclerView;
    /**
     * Node adapter holding root comments, their reply items and the "view all" footers; the click
     * listeners tell the node kinds apart with instanceof.
     */
    final CommentNodeSectionAdapter mAdapter = new CommentNodeSectionAdapter();

    /**
     * Diary id sent with like, collect, comment and comment-list requests; init overwrites it with
     * the "oid" extra, and Long.parseLong in the comment dialogs needs it to be numeric.
     */
    private String diary_id = "0";

    /**
     * Order matters: listImgs is created before the WebView can call openImage, init sets
     * diaryEntity defaults before any click can read them, and initViewComment starts the first
     * comment page at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below relies on the ids in this layout.
        setContentView(R.layout.activity_diary_detail);

        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);
        tv_title2 = findViewById(R.id.tv_title2);
        iv_sort = findViewById(R.id.iv_sort);
        tv_sort = findViewById(R.id.tv_sort);
        tv_date = findViewById(R.id.tv_date);
        tv_tianqi = findViewById(R.id.tv_tianqi);
        tv_xinqin = findViewById(R.id.tv_xinqin);
        iv_location = findViewById(R.id.iv_location);
        tv_location = findViewById(R.id.tv_location);
        tv_biaoqian = findViewById(R.id.tv_biaoqian);
        tv_tongji = findViewById(R.id.tv_tongji);
        iv_head = findViewById(R.id.iv_head);
        tv_nice = findViewById(R.id.tv_nick);
        tv_myword = findViewById(R.id.tv_myword);
        bt_follow = findViewById(R.id.bt_follow);
        llt_other = findViewById(R.id.llt_other);
        llt_owner = findViewById(R.id.llt_owner);
        iv_good = findViewById(R.id.iv_good);
        tv_good = findViewById(R.id.tv_good);
        iv_collent = findViewById(R.id.iv_collent);
        tv_collent = findViewById(R.id.tv_collent);

        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        bt_follow.setOnClickListener(this);
        iv_good.setOnClickListener(this);
        iv_collent.setOnClickListener(this);

        //高版本需要重新设置与StatusBar的距离
        ConstraintLayout ctl_detail = findViewById(R.id.ctl_detail);
        // The cast assumes ctl_detail sits in a FrameLayout; the top margin equal to the status
        // bar height keeps the header below the status bar.
        FrameLayout.LayoutParams ctl_detailParams = (FrameLayout.LayoutParams) ctl_detail.getLayoutParams();
        ctl_detailParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        ctl_detail.setLayoutParams(ctl_detailParams);
        //修改状态栏文字颜色和背景色
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);

        diaryEntity = new DiaryProviderMultiEntity();
        // Starts as an empty list so openImage has a list to search before the diary arrives.
        listImgs = new ArrayList<>();
        webView = (WebView) findViewById(R.id.webView);
        // Colour 0 is fully transparent, so the page background shows through the HTML body.
        webView.setBackgroundColor(0);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // File and content URL access are switched off, so the rendered body cannot read local
        // files or content providers.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //自动播放
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new MyWebViewClient());
        // Exposes the methods annotated with JavascriptInterface in JsToNative to page scripts as
        // window.JsToNative; the injected image click script calls openImage through it.
        webView.addJavascriptInterface(new JsToNative(), "JsToNative");
        webView.loadUrl("javascript:(function(){"
                + "var html=document.documentElement;"
                + "html.style.fontSize=\"30px\";"
                + "html.style.color=\"#ff0000\";"
                + "})()");

        // The "write a comment" bar; a tap opens showCommentDialog.
        detail_page_do_comment = findViewById(R.id.detail_page_do_comment);
        detail_page_do_comment.setOnClickListener(this);
        // init must run before initViewComment only for the defaults on diaryEntity; the two
        // network loads then run independently.
        init();

        initViewComment();
    }

    /**
     * Routes every registered click by view id. Like and collect update the icon and counter at
     * once and then send the request, so the screen shows the new state whatever the server
     * replies.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.detail_page_do_comment:
                //底部dialog写评论
                showCommentDialog();
                break;
            case R.id.iv_collent://收藏
                // Example: counter text "12" becomes "13" and the filled icon is shown; parseLong
                // needs the counter to hold digits, which init sets from getCollection.
                if (!isCollent) {
                    isCollent = true;
                    iv_collent.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shoucang4));
                    Long collent = Long.parseLong(tv_collent.getText().toString());
                    tv_collent.setText(String.valueOf(collent + 1));

                    // The body is a map with userId and diaryOid, serialised to JSON by
                    // updateData.
                    Map<String, String> usergoodmap = new HashMap<>();
                    usergoodmap.put("userId", Config.userInfo.getUserId());
                    usergoodmap.put("diaryOid", diary_id);
                    String urlUsergood = "https://api.diary.example/prod-api/app/usercollect/add";
                    updateData(usergoodmap, urlUsergood);
                }
                break;
            case R.id.iv_good://点赞
                // Same flow as collect, using the goods counter and the like endpoint.
                if (!isGoods) {
                    isGoods = true;
                    iv_good.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dianzan4));
                    Long goods = Long.parseLong(tv_good.getText().toString());
                    tv_good.setText(String.valueOf(goods + 1));

                    Map<String, String> usergoodmap = new HashMap<>();
                    usergoodmap.put("userId", Config.userInfo.getUserId());
                    usergoodmap.put("diaryOid", diary_id);
                    String urlUsergood = "https://api.diary.example/prod-api/app/usergood/add";
                    updateData(usergoodmap, urlUsergood);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_more://更多
                showSimpleBottomSheetGrid();
                break;
            case R.id.iv_head://日记用户头像，点击跳转
                // The author id is passed as a string extra "userid"; before init succeeds it
                // comes from the placeholder entity.
                Intent intent = new Intent(this, UserDetailActivity.class);
                intent.putExtra("userid", String.valueOf(diaryEntity.getUserId()));
                startActivity(intent);
                break;
            case R.id.bt_follow://关注
                // The button is greyed and disabled before the request so a second tap cannot send
                // another follow; addfollow re-enables it on failure.
                bt_follow.setText("已关注");
                bt_follow.setTextColor(Color.rgb(110, 110, 110));
                bt_follow.setBackgroundColor(Color.rgb(220, 220, 220));
                bt_follow.setEnabled(false);
                //调用接口添加关注
                UserfollowEntity userfollow = new UserfollowEntity();
                userfollow.setMyuserId(Config.userInfo.getUserId());
                userfollow.setFollowuserId(diaryEntity.getUserId());
                // Follow pairs the current user id with the diary author's id.
                addfollow(userfollow);

                break;
            default:
                break;
        }
    }

    /**
     * Only delegates to the default back behaviour; the back icon in onClick routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Posts the follow entity as JSON with the session token in a "token" header. A transport
     * failure or any reply whose "code" is not 200 ends in onFailure, which shows a toast and
     * makes the button tappable again.
     */
    private void addfollow(UserfollowEntity userfollow) {
        Map<String, String> head = new HashMap<>();
        head.put("token", Config.userInfo.getToken());

        // The follow entity is serialised to JSON by fastjson; the token header comes from the
        // logged-in user in Config.
        OkhttpMananger.getInstance().postJson("https://api.diary.example/prod-api/app/userfollow/add", JSON.toJSONString(userfollow), head, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "关注失败", Toast.LENGTH_LONG).show();
                        bt_follow.setText("关注");
                        bt_follow.setEnabled(true);
                    }
                });
            }

            @Override
            public void onSuccess(String resultJsonStr) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, so calling onFailure here posts its restore work
                        // to the UI thread again.
                        if (JSON.parseObject(resultJsonStr).getIntValue("code") != 200) onFailure(resultJsonStr);
                    }
                });
            }
        });

    }

    /**
     * Image paths from the diary's comma-separated imgPath; openImage looks up a tapped image's
     * position here.
     */
    private List<String> listImgs;

    /**
     * Loads one diary by the "oid" extra and then, from the same background callback, makes two
     * blocking calls for the user's like and collect records before posting one UI update with all
     * header fields. With no "oid" extra nothing is requested and the header keeps its layout
     * values.
     */
    private void init() {
        // Defaults of state 0 and sort "private" are what setDiarySort and the menu see until the
        // fetched diary replaces this entity.
        diaryEntity.setState(0);
        diaryEntity.setSort("私密");

        // The caller passes the diary id as a string extra named "oid".
        String diaryoid = getIntent().getStringExtra("oid");

        diary_id = diaryoid;

        if (diaryoid != null) {
            String urlAll = "https://api.diary.example/prod-api/app/diary/onemydiary";
            Map<String, String> staticparams = new HashMap<String, String>();
            staticparams.put("oid", diaryoid);
            Map<String, String> head = new HashMap<>();
            head.put("token", Config.userInfo.getToken());
            String urlAllWithParam = UrlUtils.getUrl(urlAll, staticparams);
            // The token header and the oid query parameter are built above; UrlUtils.getUrl adds
            // the map to the URL.
            OkhttpMananger.getInstance().get(urlAllWithParam, head, new OkhttpMananger.MyCallBack() {
                @Override
                public void onFailure(String errorMsg) {
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "获取日记失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onSuccess(String resultJsonStr) {
                    // A null parse result counts as failure, so the user sees the same toast as
                    // for a network error.
                    DiaryProviderMultiEntity diary = JsonToDiary.getDiary(resultJsonStr);
                    if (diary == null) {
                        onFailure(resultJsonStr);
                        return;
                    }
                    diaryEntity = diary;

                    // The same userId and diaryOid map serves both the like-list and collect-list
                    // queries.
                    Map<String, String> usergoodmap = new HashMap<String, String>();
                    usergoodmap.put("userId", Config.userInfo.getUserId());
                    usergoodmap.put("diaryOid", diary_id);
                    String urlGood = "https://api.diary.example/prod-api/app/usergood/list";
                    urlGood = UrlUtils.getUrl(urlGood, usergoodmap);
                    // getString blocks until the reply arrives; the code calls it inside the
                    // callback rather than on the UI thread, and each call delays the header
                    // update below.
                    String goodJson = OkhttpMananger.getInstance().getString(urlGood, head);
                    final List<UsergoodEntity> goodList = JsonToGoodorCollect.gets(goodJson);
                    // Any non-empty list means the user already liked, so isGoods is set and the
                    // filled icon shown; an empty or null list leaves the outline icon.
                    if (goodList != null && goodList.size() > 0) {
                        isGoods = true;
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_good.setImageDrawable(ContextCompat.getDrawable(DiaryDetailActivity.this, R.drawable.dianzan4));
                            }
                        });
                    }
                    String urlCollect = "https://api.diary.example/prod-api/app/usercollect/list";
                    urlCollect = UrlUtils.getUrl(urlCollect, usergoodmap);
                    String collectJson = OkhttpMananger.getInstance().getString(urlCollect, head);
                    final List<UsergoodEntity> collectList = JsonToGoodorCollect.gets(collectJson);
                    if (collectList != null && collectList.size() > 0) {
                        isCollent = true;
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_collent.setImageDrawable(ContextCompat.getDrawable(DiaryDetailActivity.this, R.drawable.shoucang4));
                            }
                        });
                    }

                    //在主线程刷新界面
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: imgPath "a.jpg,b.jpg" gives ["a.jpg","b.jpg"]; null or
                            // empty gives an empty list. Arrays.asList returns a fixed-size list,
                            // and listImgs is only read afterwards.
                            listImgs = new ArrayList<>();
                            String imgs = diaryEntity.getImgPath();
                            if (imgs != null && !"".equals(imgs)) {
                                String[] imgList = imgs.split(",");
                                listImgs = Arrays.asList(imgList);
                            }
                            //日记正文来自用户：正文里的脚本和框架不运行，只运行本页注入的图片点击脚本
                            webView.loadDataWithBaseURL(null, Config.NO_SCRIPT + diaryEntity.getContent(), "text/html", "utf-8", null);

                            // The sort text is shown here first; setDiarySort then replaces the
                            // icon and text only for public diaries.
                            tv_sort.setText(diaryEntity.getSort());
                            tv_title.setText(diaryEntity.getTitle());
                            tv_title2.setText(diaryEntity.getTitle());
                            tv_date.setText(diaryEntity.getDiaryDate() + "/" + diaryEntity.getWeek());
                            tv_tianqi.setText(diaryEntity.getWeather());
                            tv_xinqin.setText(diaryEntity.getMood());
                            // A null location or the "not set" marker hides the location icon
                            // instead of showing text.
                            if (diaryEntity.getLocation() != null && !"未设置".equals(diaryEntity.getLocation())) {
                                tv_location.setText(diaryEntity.getLocation());
                            } else {
                                iv_location.setVisibility(View.GONE);
                            }
                            tv_biaoqian.setText(diaryEntity.getTag());
                            // The tag label is only made visible when the tag is non-empty; getTag
                            // must not be null here.
                            if (!diaryEntity.getTag().equals("")) {
                                tv_biaoqian.setVisibility(View.VISIBLE);
                            }
                            // Example: "<p>Hi there</p>" loses whitespace to "<p>Hithere</p>",
                            // then tags to "Hithere", so the count shows 7.
                            content = diaryEntity.getContent().replaceAll(regFormat, "").replaceAll(regTag, "");
                            tv_tongji.setText(String.valueOf(content.trim().length()));

                            setDiarySort();

                            tv_good.setText(String.valueOf(diaryEntity.getGoods()));//点赞
                            tv_collent.setText(String.valueOf(diaryEntity.getCollection()));//收藏
                            tv_nice.setText(diaryEntity.getNick());
                            // Relative time from createtime: under 60 minutes shows minutes, under
                            // 1440 shows whole hours, under 2880 shows "1 day ago", and older
                            // shows the raw string. Example: 90 minutes gives 90/60 = 1 hour; 1800
                            // minutes falls in the one-day band. A future time gives a negative
                            // count, which shows "0 minutes ago".
                            try {
                                Date createDate = DateFormat.StringToDate(diaryEntity.getCreatetime());
                                Date now = new Date();
                                long diff = now.getTime() - createDate.getTime();
                                // Integer division truncates, so 59.9 elapsed seconds count as 0
                                // minutes.
                                long minutes = diff / 1000 / 60;
                                if (minutes < 60) {
                                    if (minutes > 0) {
                                        tv_myword.setText(minutes + "分钟前");
                                    } else {
                                        tv_myword.setText("0分钟前");
                                    }
                                } else if (minutes < 1440) {
                                    long hours = minutes / 60;
                                    tv_myword.setText(hours + "小时前");
                                } else if (minutes < 1440 * 2) {
                                    tv_myword.setText("1天前");
                                } else {
                                    // A parse failure in DateFormat also falls through to the raw
                                    // createtime string.
                                    tv_myword.setText(diaryEntity.getCreatetime());
                                }
                            } catch (Exception ex) {
                                tv_myword.setText(diaryEntity.getCreatetime());
                            }
                            //用户昵称颜色
                            if ("男".equals(diaryEntity.getSex())) {
                                tv_nice.setTextColor(Color.rgb(23, 171, 227));
                            } else {
                                tv_nice.setTextColor(Color.rgb(221, 101, 114));
                            }
                            //已关注时显示已关注按钮
                            if (diaryEntity.getFollowuserId() != null && !"".equals(diaryEntity.getFollowuserId())) {
                                // A non-empty followuserId on the diary is taken to mean the user
                                // already follows the author, so the button starts greyed and
                                // disabled like after a tap.
                                bt_follow.setText("已关注");
                                bt_follow.setTextColor(Color.rgb(110, 110, 110));
                                bt_follow.setBackgroundColor(Color.rgb(220, 220, 220));
                                bt_follow.setEnabled(false);
                            }

                            // Glide shows the default drawable while loading and if the head image
                            // fails.
                            Glide.with(getApplicationContext()).load(diaryEntity.getHeadImg()).placeholder(R.drawable.xieriji).error(R.drawable.xieriji).into(iv_head);
                            //如果是当前用户显示编辑按钮
                            if (diaryEntity.getUserId().equals(Config.userInfo.getUserId())) {
                                // When the reader is the author, the other-user bar (follow, like,
                                // collect) is hidden and the owner bar shown.
                                llt_other.setVisibility(View.GONE);
                                llt_owner.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Only the exact sort "public" changes the icon; any other value keeps the layout's icon with
     * the text set in init.
     */
    private void setDiarySort() {
        if (diaryEntity.getSort().equals("公开")) {
            Drawable drawable = getResources().getDrawable(R.drawable.gongkai);
            iv_sort.setImageDrawable(drawable);
            tv_sort.setText("公开");
        }
    }

    /**
     * Builds a one-item grid sheet: the author gets "edit" with tag 6, any other reader "report"
     * with tag 5. The click handler switches on the tag that QMUI stores on the item view.
     */
    private void showSimpleBottomSheetGrid() {
        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);
        // getUserId on the diary must not be null, so this comparison relies on the diary having
        // been loaded.
        if (diaryEntity.getUserId().equals(Config.userInfo.getUserId())) {
            builder.addItem(R.drawable.bianji2, "编辑", 6, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
        } else {
            builder.addItem(R.drawable.jubao2, "举报", 5, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
        }
        builder.setAddCancelBtn(true).setSkinManager(QMUISkinManager.defaultInstance(this)).setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView) {
                dialog.dismiss();
                // The int cast unboxes the tag given to addItem; cases other than 5 and 6 only
                // show toasts.
                switch ((int) itemView.getTag()) {
                    case 6:
                        // Opens the edit screen with the diary oid and then closes this one, so
                        // the detail screen is not kept on the back stack.
                        Intent intent = new Intent(DiaryDetailActivity.this, DiaryAddActivity.class);
                        intent.putExtra("oid", String.valueOf(diaryEntity.getOid()));
                        startActivityForResult(intent, REQUESTCODE_EDIT);
                        finish();
                        break;
                    case 5:
                        Toast.makeText(getApplicationContext(), "已举报", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(getApplicationContext(), "收藏", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(getApplicationContext(), "保存到本地", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), "分享到微博", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(getApplicationContext(), "分享到朋友圈", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(getApplicationContext(), "分享到微信", Toast.LENGTH_SHORT).show();
                        break;
                    case 7:
                        Toast.makeText(getApplicationContext(), "删除", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }).build().show();
    }

    /**
     * Holds the most recently built comment or reply dialog; addCommentData's failure path
     * re-shows whichever dialog is in this field.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * The tap target that opens the comment dialog, registered in onCreate.
     */
    private TextView detail_page_do_comment;

    /**
     * 显示评论的dialog
     */
    private void showCommentDialog() {
        // A new dialog is built on each call, replacing the one held in the field.
        bottomSheetDialog = new BottomSheetDialog(this);
        // Inflated with a null parent because setContentView below attaches it to the sheet.
        View commentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        bottomSheetDialog.setContentView(commentView);
        // The behaviour is taken from the content view's parent, the sheet container that
        // setContentView created, so it must follow setContentView.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) commentView.getParent());

        //关键:得到view的高
        commentView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so the height is the view's natural height;
        // using it as peek height shows the whole input area without dragging.
        int height = commentView.getMeasuredHeight();
        mDialogBehavior.setPeekHeight(height);

        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取评论文本框的内容
                String content = commentText.getText().toString().trim();
                // Trimmed text must be non-empty; the colour rule below is visual only, so a
                // two-character comment still submits.
                if (!TextUtils.isEmpty(content)) {
                    //内容不为空，关闭dialog并提交评论
                    bottomSheetDialog.dismiss();
                    DiaryCommentEntity diaryCommentEntity = new DiaryCommentEntity();
                    // Oid 0 and zero counters are placeholders for a new comment; addCommentData
                    // copies the server's id into this entity on success.
                    diaryCommentEntity.setOid(0L);
                    diaryCommentEntity.setCreatetime(DateFormat.getDate());
                    diaryCommentEntity.setReplys(0L);
                    // parseLong needs a numeric diary_id.
                    diaryCommentEntity.setDiaryid(Long.parseLong(diary_id));
                    diaryCommentEntity.setGoods(0L);
                    diaryCommentEntity.setHeadImg(Config.userInfo.getHeadImg());
                    diaryCommentEntity.setMsg(content);
                    diaryCommentEntity.setNick(Config.userInfo.getNick());
                    diaryCommentEntity.setParentid(0L);
                    diaryCommentEntity.setSex(Config.userInfo.getSex());
                    diaryCommentEntity.setUserid(Config.userInfo.getUserId());

                    // Top-level comments are not shown yet; addCommentData inserts them at
                    // position 0 only after the server accepts them.
                    addCommentData(diaryCommentEntity);

                } else {
                    Toast.makeText(DiaryDetailActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //监听评论内容的变化，动态的修改发送按钮的背景色
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "ok" keeps the grey button, "okay" turns it orange; this runs on every
                // edit.
                if (!TextUtils.isEmpty(s) && s.length() > 2) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bottomSheetDialog.show();
    }

    /**
     * 显示回复的dialog
     */
    private void showReplyDialog(final CommentRootNode rootNode, final String nick) {
        // Same dialog as showCommentDialog, but for a reply under rootNode. nick is either empty
        // (reply to the root) or a "reply to X's comment:" prefix that appears as the hint and is
        // prepended to the sent text. The peek height is not set here.
        bottomSheetDialog = new BottomSheetDialog(this);
        View commentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        // Only a non-empty prefix replaces the layout's hint.
        if (!"".equals(nick)) {
            commentText.setHint(nick);
        }
        bottomSheetDialog.setContentView(commentView);
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取评论文本框的内容
                String content = commentText.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    //内容不为空，关闭dialog并提交回复
                    bottomSheetDialog.dismiss();
                    DiaryCommentEntity diaryCommentEntity = new DiaryCommentEntity();
                    diaryCommentEntity.setOid(0L);
                    diaryCommentEntity.setCreatetime(DateFormat.getDate());
                    diaryCommentEntity.setReplys(0L);
                    diaryCommentEntity.setDiaryid(Long.parseLong(diary_id));
                    diaryCommentEntity.setGoods(0L);
                    diaryCommentEntity.setHeadImg(Config.userInfo.getHeadImg());
                    // Example: prefix "reply to Li's comment:" plus "thanks" is stored as one
                    // message.
                    diaryCommentEntity.setMsg(nick + content);
                    diaryCommentEntity.setNick(Config.userInfo.getNick());
                    // The parent id is the root comment's oid, so replies to a reply are attached
                    // to the root and not nested further.
                    diaryCommentEntity.setParentid(rootNode.getCommentEntity().getOid());
                    diaryCommentEntity.setSex(Config.userInfo.getSex());
                    diaryCommentEntity.setUserid(Config.userInfo.getUserId());

                    // The reply node is added right after the request starts, without waiting;
                    // since it wraps the same entity object, the id copied in on success shows up
                    // in the node, and the failure path removes it again.
                    addCommentData(diaryCommentEntity);
                    mAdapter.nodeAddData(rootNode, new CommentItemNode(diaryCommentEntity));

                } else {
                    Toast.makeText(DiaryDetailActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //监听评论内容的变化，动态的修改发送按钮的背景色
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() > 2) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Configures the comment list: paging by oid, Glide paused while scrolling, child clicks for
     * avatar, like and footer, row clicks for replies, diffing and empty view, then the first load
     * and the load-more hook.
     */
    protected void initViewComment() {
        // Both the top-level and the reply queries order by this column.
        pageInfo.setOrderByColumn("oid");
        pageInfo.setPageNum(1);

        //初始化Recyclerview配置
        mRecyclerView = findViewById(R.id.rv_list);
        //滚动时暂停图片加载
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are paused while the list is dragged or flinging and resumed once it
                // stops.
                switch (newState) {
                    // 当不滚动时
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(DiaryDetailActivity.this).resumeRequests();//恢复Glide加载图片
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(DiaryDetailActivity.this).pauseRequests();//拖动时暂停加载
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(DiaryDetailActivity.this).pauseRequests();
                        break;// 由于用户的操作，屏幕产生惯性滑动时为2
                }
            }
        });
        // Vertical list; the adapter flattens roots, reply items and footers into one sequence.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is attached before the click ids are registered and before refresh fills it.
        mAdapter.setAnimationEnable(true);
        mRecyclerView.setAdapter(mAdapter);
        // Only these four child ids reach onItemChildClick; other views in a row are handled by
        // the row click listener.
        mAdapter.addChildClickViewIds(R.id.comment_item_logo, R.id.comment_goods, R.id.comment_item_like, R.id.footerTv);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The node type at the tapped position decides the action: roots and reply items
                // share the avatar and like handling, footers open the full thread.
                if (adapter.getData().get(position) instanceof CommentRootNode) {
                    CommentRootNode rootNode = (CommentRootNode) adapter.getData().get(position);
                    if (view.getId() == R.id.comment_item_logo) {
                        //点击头像跳转到用户详情
                        Intent intent = new Intent(DiaryDetailActivity.this, UserDetailActivity.class);
                        intent.putExtra("userid", String.valueOf(rootNode.getCommentEntity().getUserid()));
                        startActivity(intent);
                    } else if (view.getId() == R.id.comment_item_like) {
                        //如果点过赞了，就不能再点了
                        if (rootNode.getCommentEntity().getMyuserid() == null || "".equals(rootNode.getCommentEntity().getMyuserid())) {
                            // A null or empty myuserid means this user has not liked the comment;
                            // setting it after a tap blocks a second like until the list reloads.
                            rootNode.getCommentEntity().setGoods(rootNode.getCommentEntity().getGoods() + 1);
                            rootNode.getCommentEntity().setMyuserid(Config.userInfo.getUserId());

                            // The counter is found through the like icon's parent, so both views
                            // must share that parent in the item layout.
                            TextView tv = (TextView) ((View) view.getParent()).findViewById(R.id.comment_goods);
                            // "First like" placeholder text becomes 1; any other non-empty text is
                            // parsed and incremented, e.g. "4" becomes "5"; empty text is left as
                            // is.
                            if ("首赞".equals(tv.getText())) {
                                tv.setText(String.valueOf(1));
                            } else if (tv.getText() != null && !"".equals(tv.getText())) {
                                tv.setText(String.valueOf(Integer.parseInt(tv.getText().toString()) + 1));
                            }
                            // The like icon itself is the clicked view, so findViewById on it
                            // returns the same view.
                            ImageView iv = (ImageView) view.findViewById(R.id.comment_item_like);
                            iv.setImageDrawable(ContextCompat.getDrawable(DiaryDetailActivity.this, R.drawable.dianzan4));
                            //调用更新接口
                            Map<String, String> usergoodmap = new HashMap<>();
                            usergoodmap.put("userId", Config.userInfo.getUserId());
                            usergoodmap.put("commentOid", String.valueOf(rootNode.getCommentEntity().getOid()));
                            String urlgood = "https://api.diary.example/prod-api/app/comment/addgood";
                            // Sends userId and commentOid; a new comment whose oid was not yet
                            // replaced still carries 0.
                            updateData(usergoodmap, urlgood);
                        }
                    }
                } else if (adapter.getData().get(position) instanceof CommentItemNode) {
                    // Reply items get the same like and avatar handling, using the reply's own
                    // entity.
                    CommentItemNode itemNode = (CommentItemNode) adapter.getData().get(position);
                    if (view.getId() == R.id.comment_item_logo) {
                        //点击头像跳转到用户详情
                        Intent intent = new Intent(DiaryDetailActivity.this, UserDetailActivity.class);
                        intent.putExtra("userid", String.valueOf(itemNode.getCommentEntity().getUserid()));
                        startActivity(intent);
                    } else if (view.getId() == R.id.comment_item_like) {
                        //如果点过赞了，就不能再点了
                        if (itemNode.getCommentEntity().getMyuserid() == null || "".equals(itemNode.getCommentEntity().getMyuserid())) {
                            // Same one-like rule as for roots, read from the reply's own myuserid
                            // field.
                            itemNode.getCommentEntity().setGoods(itemNode.getCommentEntity().getGoods() + 1);
                            itemNode.getCommentEntity().setMyuserid(Config.userInfo.getUserId());

                            TextView tv = (TextView) ((View) view.getParent()).findViewById(R.id.comment_goods);
                            if ("首赞".equals(tv.getText())) {
                                tv.setText(String.valueOf(1));
                            } else if (tv.getText() != null && !"".equals(tv.getText())) {
                                tv.setText(String.valueOf(Integer.parseInt(tv.getText().toString()) + 1));
                            }
                            ImageView iv = (ImageView) view.findViewById(R.id.comment_item_like);
                            iv.setImageDrawable(ContextCompat.getDrawable(DiaryDetailActivity.this, R.drawable.dianzan4));
                            //调用更新接口
                            Map<String, String> usergoodmap = new HashMap<>();
                            usergoodmap.put("userId", Config.userInfo.getUserId());
                            usergoodmap.put("commentOid", String.valueOf(itemNode.getCommentEntity().getOid()));
                            String urlgood = "https://api.diary.example/prod-api/app/comment/addgood";
                            updateData(usergoodmap, urlgood);
                        }
                    }
                } else if (adapter.getData().get(position) instanceof CommentRootFooterNode) {
                    CommentRootFooterNode footerNode = (CommentRootFooterNode) adapter.getData().get(position);
                    if (view.getId() == R.id.footerTv) {
                        // The full thread screen gets the footer's oid and the diary id as a Long.
                        Intent intent = new Intent(DiaryDetailActivity.this, DiaryCommentActivity.class);
                        intent.putExtra("oid", footerNode.getOid());
                        intent.putExtra("diaryid", Long.valueOf(diary_id));
                        startActivity(intent);
                    }
                }
            }
        });
        //监听到adapter的点击事件
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A row tap opens the reply dialog; on a root the prefix is empty, on a reply item
                // the parent root is found so the new reply is attached to the root.
                if (adapter.getData().get(position) instanceof CommentRootNode) {
                    //找到在adapter里面绑定的数据实体
                    CommentRootNode rootNode = (CommentRootNode) adapter.getData().get(position);
                    //显示dialog，在dialog中进行评论的输入
                    showReplyDialog(rootNode, "");
                } else if (adapter.getData().get(position) instanceof CommentItemNode) {
                    //如果是二级回复节点,就找到它的父节点
                    CommentItemNode itemNode = (CommentItemNode) adapter.getData().get(position);
                    // findParentNode returns the adapter position of the item's parent node, which
                    // is a CommentRootNode here.
                    int currPosition = mAdapter.findParentNode(position);
                    CommentRootNode rootNode = (CommentRootNode) adapter.getData().get(currPosition);
                    //显示dialog，在dialog中进行评论的输入
                    showReplyDialog(rootNode, "回复 " + itemNode.getCommentEntity().getNick() + " 的评论：");
                }
            }
        });

        // The diff callback lets setList compare old and new nodes.
        mAdapter.setDiffCallback(new CommentItemDiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view1);
        // refresh runs before initLoadMore, and load more stays disabled until the first page
        // replies.
        refresh();
        initLoadMore();
    }

    /**
     * Load more is triggered automatically near the list end and calls loadMore, which requests
     * pageInfo's current page.
     */
    private void initLoadMore() {
        //设置上拉加载监听
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                DiaryDetailActivity.this.loadMore();
            }
        });
        // Auto loading depends on load more having been re-enabled by requestData's callbacks.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        //当自动加载开启，同时数据不满一屏时，是否继续执行自动加载更多
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * Resets paging to the first page and requests it with load more disabled, so no second
     * request for a later page starts meanwhile.
     */
    private void refresh() {
        //刷新时先关闭加载更多
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);

        // After reset, isFirstPage in requestData makes the reply replace the list through setList
        // instead of appending.
        pageInfo.reset();
        requestData();
    }

    /**
     * Uses the page number left by the last successful nextPage, so it is the same request as
     * refresh without the reset.
     */
    private void loadMore() {
        requestData();
    }

    /**
     * Loads one page of top-level comments, then, still in the background callback, fetches the
     * first two replies for each comment that has any, and builds the root nodes in order. One UI
     * update then fills or appends the list, sets the load-more state and advances the page.
     */
    private void requestData() {
        Map<String, String> head = new HashMap<>();
        head.put("token", Config.userInfo.getToken());

        //获取日记的一级评论列表
        Map<String, String> dirayCommentMap = new HashMap<>();
        dirayCommentMap.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        dirayCommentMap.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        dirayCommentMap.put("orderByColumn", pageInfo.getOrderByColumn());
        dirayCommentMap.put("isAsc", pageInfo.getIsAsc());
        // Query for comments with state 1 and parentid 0 on this diary, paged by pageInfo.
        dirayCommentMap.put("state", String.valueOf(1));
        //判断为一级评论
        dirayCommentMap.put("parentid", String.valueOf(0));
        dirayCommentMap.put("diaryid", String.valueOf(diary_id));
        // myuserid is sent with the query; the like handlers read getMyuserid back to decide
        // whether this user already liked a comment.
        dirayCommentMap.put("myuserid", Config.userInfo.getUserId());

        String urlComment = "https://api.diary.example/prod-api/app/comment/list";
        String urlWithParamComment = UrlUtils.getUrl(urlComment, dirayCommentMap);
        // The token header built above is also used for the blocking reply fetches inside
        // onSuccess.
        OkhttpMananger.getInstance().get(urlWithParamComment, head, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enabling before loadMoreFail lets the user retry the same page, which
                        // nextPage has not moved past.
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
            }

            @Override
            public void onSuccess(String resultJsonStr) {
                List<CommentRootNode> dataList = new ArrayList<>();
                // getComments must return a non-null list, since size and isEmpty are called on
                // it.
                final List<DiaryCommentEntity> commentList = JsonToComment.getComments(resultJsonStr);
                for (int i = 0; i < commentList.size(); i++) {
                    // Each comment with replies costs one more blocking request, so a page with N
                    // such comments waits for N extra round trips before showing anything.
                    if (commentList.get(i).getReplys() > 0) {
                        //获取该评论的前两条回复
                        Map<String, String> childrenMap = new HashMap<>();
                        // First page of two replies in ascending order, so the preview shows the
                        // oldest two.
                        childrenMap.put("pageNum", String.valueOf(1));
                        childrenMap.put("pageSize", String.valueOf(2));
                        childrenMap.put("orderByColumn", pageInfo.getOrderByColumn());
                        childrenMap.put("isAsc", "asc");
                        childrenMap.put("state", String.valueOf(1));
                        //父评论为当前评论
                        childrenMap.put("parentid", String.valueOf(commentList.get(i).getOid()));
                        childrenMap.put("myuserid", Config.userInfo.getUserId());
                        String childrenUrlComment = "https://api.diary.example/prod-api/app/comment/list";
                        String childrenUrlWithParamComment = UrlUtils.getUrl(childrenUrlComment, childrenMap);
                        String childrenStrJson = OkhttpMananger.getInstance().getString(childrenUrlWithParamComment, head);
                        // An empty or null reply body still keeps the root comment, just without
                        // children or footer.
                        if ("".equals(childrenStrJson) || childrenStrJson == null) {
                            dataList.add(new CommentRootNode(commentList.get(i), null, null));
                        } else {
                            final List<DiaryCommentEntity> childrenCommentList = JsonToComment.getComments(childrenStrJson);
                            List<BaseNode> itemNodes = new ArrayList<>();
                            for (DiaryCommentEntity s : childrenCommentList) {
                                itemNodes.add(new CommentItemNode(s));
                            }
                            //直接创建好二级菜单的item,把tag字段传给footer
                            if (commentList.get(i).getReplys() > 2) {
                                // Example: 5 replies shows two items and a footer reading "view
                                // all 5 replies >>"; with 1 or 2 replies no footer is made.
                                dataList.add(new CommentRootNode(commentList.get(i), itemNodes, "查看全部" + commentList.get(i).getReplys() + "条回复 >>"));
                            } else {
                                dataList.add(new CommentRootNode(commentList.get(i), itemNodes, null));
                            }
                        }
                    } else {
                        dataList.add(new CommentRootNode(commentList.get(i), null, null));
                    }
                    //在列表展示处理完所有节点后，才执行列表的追加
                    if (i == commentList.size() - 1) {
                        // Posted once, at the last index, after dataList holds every node of the
                        // page; the runnable captures that same list.
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                // Checked before nextPage below, so the first reply after a
                                // refresh replaces the list and later pages append.
                                if (pageInfo.isFirstPage()) {
                                    mAdapter.setList(dataList);
                                } else {
                                    mAdapter.addData(dataList);
                                }

                                // A short page ends load more. Example: page size 10 with 7
                                // comments ends, with exactly 10 it completes and allows another
                                // request.
                                if (commentList.size() < pageInfo.getPageSize()) {
                                    //不足一页说明没有更多数据
                                    mAdapter.getLoadMoreModule().loadMoreEnd();
                                } else {
                                    mAdapter.getLoadMoreModule().loadMoreComplete();
                                }
                                // Advanced only after a non-empty page, so a failed request
                                // retries the same page.
                                pageInfo.nextPage();
                            }
                        });
                    }
                }
                //没有数据时结束加载更多
                if (commentList.isEmpty()) {
                    // An empty page never reaches the loop's post, so load more is ended here and
                    // the page number stays unchanged.
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts a new comment or reply as JSON. Success needs code 200; then the server's saved
     * comment id is copied into the local entity and a top-level comment is inserted at the top.
     * On failure the reply node added by showReplyDialog is taken out again.
     */
    private void addCommentData(final DiaryCommentEntity diaryCommentEntity) {
        Map<String, String> head = new HashMap<>();
        head.put("token", Config.userInfo.getToken());

        // The same entity object is serialised here and later used by the adapter's nodes, so the
        // success path changes what those nodes show.
        OkhttpMananger.getInstance().postJson("https://api.diary.example/prod-api/app/comment/add", JSON.toJSONString(diaryCommentEntity), head, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //发送失败：提示并重新打开输入框（已输入的内容还在），撤下先显示的回复
                        Toast.makeText(DiaryDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        // The dialog is only re-shown while the activity is still running, since
                        // showing one after finish would fail.
                        if (!isFinishing()) {
                            bottomSheetDialog.show();
                        }
                        mAdapter.removeReply(diaryCommentEntity);
                    }
                });

            }

            @Override
            public void onSuccess(String resultJsonStr) {
                // A reply with any code other than 200 takes the failure path.
                if (JSON.parseObject(resultJsonStr).getIntValue("code") != 200) {
                    onFailure(resultJsonStr);
                    return;
                }
                // Parsed on the background thread; a null result keeps the placeholder oid 0.
                final DiaryCommentEntity saved = JsonToComment.getComment(resultJsonStr);
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //记下服务器给的评论id，回复和点赞这条新评论时要用
                        if (saved != null) {
                            diaryCommentEntity.setOid(saved.getOid());
                        }
                        // Replies (parentid not 0) were already added to the list by
                        // showReplyDialog, so only top-level comments are inserted here.
                        if (diaryCommentEntity.getParentid() == 0) {
                            CommentRootNode rootNode = new CommentRootNode(diaryCommentEntity, null, null);
                            // Position 0 puts the new comment at the top of the list.
                            mAdapter.addData(0, rootNode);
                        }
                        Toast.makeText(DiaryDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * Posts any object as JSON with the token header; both callbacks post empty runnables, so the
     * counters and icons set before the call are kept whether the request succeeds or fails.
     */
    private void updateData(Object entity, String url) {
        Map<String, String> head = new HashMap<>();
        head.put("token", Config.userInfo.getToken());

        // Used for diary like, diary collect and comment like with a map body.
        OkhttpMananger.getInstance().postJson(url, JSON.toJSONString(entity), head, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onSuccess(String resultJsonStr) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }


    /**
     * After each page load, attaches click handlers to every img element so they call into
     * JsToNative.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on again at page start and finish, so the evaluateJavascript
            // injection below can run whatever the settings were before.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // The handlers are attached after the page has finished, when the img elements exist.
            addImageClickListener(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * The injected function gives each img an onclick that passes its src to
         * JsToNative.openImage; evaluateJavascript is given no result callback.
         */
        private void addImageClickListener(WebView view) {
            view.evaluateJavascript("(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++) " +
                    "{"
                    + " objs[i].onclick=function()  " +
                    "{   " +
                    "window.JsToNative.openImage(this.src);  " +
                    "} " +
                    "}" +
                    "})()", null);
        }
    }

    /**
     * Bridge exposed to page scripts as window.JsToNative; only methods marked JavascriptInterface
     * are callable from JavaScript.
     */
    private class JsToNative {
        /**
         * Callable from scripts but does nothing.
         */
        @JavascriptInterface
        public void jsIntent(String url) {
        }

        /**
         * Always returns an empty string to the script.
         */
        @JavascriptInterface
        public String jsMethodSize() {
            return "";
        }

        @JavascriptInterface
        public void jsMethod(String url) {
        }

        /**
         * Opens the image viewer at the tapped image's position in listImgs. The src must match an
         * imgPath entry exactly; otherwise indexOf returns -1 and that value is what the viewer
         * receives.
         */
        @JavascriptInterface
        public void openImage(String img) {
            //跳转到大图片浏览
            ImagePhotoUtils.loadImgs(DiaryDetailActivity.this, listImgs, listImgs.indexOf(img), null);
        }
    }
}
