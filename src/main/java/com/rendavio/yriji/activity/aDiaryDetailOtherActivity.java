/*
 * Shows another user's diary entry read-only and lets the viewer like it, bookmark it and comment
 * on it. initView sets up the WebView and click listeners. It then calls init, which fetches the
 * diary by the "oid" intent extra and fills the header, counters and HTML body, and
 * initViewComment, which builds the comment tree and loads its first page through refresh and
 * requestData. Each comment page becomes CommentRootNode entries carrying up to two
 * CommentItemNode replies, and later pages arrive through the adapter's load-more module using the
 * shared pageInfo cursor. Likes, bookmarks and comment likes change the screen at once and then
 * post through updateData, while new comments and replies go through addCommentData, with every
 * view change handed back to the UI thread via ThreadUtil.
 */
package com.rendavio.yriji.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.commonlibrary.view.IconTextView;
import com.rendavio.yriji.DiaryCommentActivity;
import com.rendavio.yriji.R;
import com.rendavio.yriji.UserDetailActivity;
import com.rendavio.yriji.base.BaseActivity;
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
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class aDiaryDetailOtherActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Starts as an empty placeholder created in initView and is replaced by the parsed diary when
     * the detail request succeeds. The avatar click reads its user id, so a tap before that reply
     * sees the placeholder's values.
     */
    private DiaryProviderMultiEntity diaryEntity;
    /**
     * Image URLs of the diary, in the order of the comma-separated imgPath. openImage looks up the
     * tapped src here to pick the starting index. It is reassigned on the UI thread after the
     * diary loads, and Arrays.asList makes it a fixed-size list.
     */
    private List<String> listImgs;
    /**
     * Used with regTag to flatten the HTML body into plain text. The first pass deletes tabs,
     * newlines and spaces, and the second deletes every tag, so "<p>Hi you</p>" becomes "Hiyou".
     */
    private String regFormat = "\\s*|\t|\r|\n";
    private String regTag = "<[^>]*>";


    /**
     * Plain-text copy of the diary body, produced with regFormat and regTag once the diary has
     * loaded.
     */
    private String content = "";

    /**
     * True once the viewer has liked this diary, either because the usergood list request in init
     * returned entries or because itv_good was tapped. The click handler sends a like only while
     * this is false, and nothing resets it, so a screen sends at most one like.
     */
    private boolean isGoods = false;

    /**
     * Same rule as isGoods for bookmarks: set by the usercollect list lookup or by a tap on
     * itv_collent, and a bookmark request is only sent while it is false.
     */
    private boolean isCollent = false;

    /**
     * Paging cursor for top-level comments. refresh resets it, requestData reads page number,
     * size, sort column and direction from it, and each successful page advances it with nextPage.
     */
    private PageInfo pageInfo = new PageInfo();

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.iv_back_groud)
    ImageView iv_back_groud;
    @BindView(R.id.ll_location)
    LinearLayout ll_location;
    @BindView(R.id.tv_location)
    TextView tv_location;

    @BindView(R.id.iv_head)
    QMUIRadiusImageView iv_head;

    @BindView(R.id.iv_back)
    ImageView iv_back;


    @BindView(R.id.itv_good)
    IconTextView itv_good;

    @BindView(R.id.itv_collent)
    IconTextView itv_collent;

    @BindView(R.id.itv_comment)
    IconTextView itv_comment;
    @BindView(R.id.tv_date)
    TextView tv_date;

    @BindView(R.id.tv_myword)
    TextView tv_myword;
    /**
     * Bound to the tv_nick view. It shows the author's nickname and is tinted blue when the
     * author's sex field is "男".
     */
    @BindView(R.id.tv_nick)
    TextView tv_nice;

    //查看大图片
    private class JsToNative{

        /**
         * Called by the injected img onclick handler with the image's src, and opens the image
         * viewer over listImgs starting at that image. If the src is not exactly one of the stored
         * paths, indexOf gives -1, and that is the index loadImgs receives.
         */
        @JavascriptInterface
        public void openImage(String img){
            ImagePhotoUtils.loadImgs(aDiaryDetailOtherActivity.this, listImgs,listImgs.indexOf(img),null);
        }
        /**
         * Reachable from page scripts through the JsToNative bridge, but ignores the message it is
         * given.
         */
        @JavascriptInterface
        public void jsMethod(String msg) {
        }
        /**
         * Returns an empty string to any page script that calls it.
         */
        @JavascriptInterface
        public String jsMethodSize() {
            return "";
        }
        /**
         * Reachable from page scripts through the bridge; the message is not used.
         */
        @JavascriptInterface
        public void jsIntent(String msg) {
        }
    }

    /**
     * Turns JavaScript on again at the start and end of every page load. After each page finishes,
     * it attaches the image click hooks that route taps into JsToNative.openImage.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // The hooks are attached only after the page finishes, so the img elements already
            // exist in the DOM. Images added later get no handler.
            addImageClickListener(view);
            //这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        // 注入js函数监听
        private void addImageClickListener(WebView view) {
            // Walks every img element and sets its onclick to pass this.src to the bridge
            // registered in initView as window.JsToNative. The null callback discards the script's
            // return value.
            view.evaluateJavascript("(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++) " +
                    "{"
                    + "    objs[i].onclick=function()  " +
                    "{  "
                    + "       window.JsToNative.openImage(this.src);  " + // 通过js代码找到标签为img的代码块，设置点击的监听方法与本地的openImage方法进行连接
                    "    }  " +
                    "}" +
                    "})()", null);
        }

    }

    @Override
    protected int getLayoutId() {
        // The layout that the @BindView fields are resolved against.
        return R.layout.activity_a_diary_detail_other;
    }

    @Override
    protected void initData() {

    }

    /**
     * Diary id as a string. init overwrites the "0" default with the "oid" extra, and with null
     * when that extra is absent. It is sent in the like, bookmark and comment requests and parsed
     * with Long.parseLong when comments are built or the full comment page is opened.
     */
    private String diary_id = "0";
    @Override
    protected void initView() {
        //应用运行时，保持屏幕高亮，不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.setActivityTranslucent(this);
        StatusBarUtils.setAndroidNativeLightStatusBar(this,true);
        // 0 is a fully transparent ARGB colour, so the WebView draws no background of its own.
        webView.setBackgroundColor(0);
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the injected image-click script. The four access flags below
        // stop page content from reading local files or content-provider data, including from file
        // URLs.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Lets media embedded in the diary body start without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8"); //设置文本编码

        webView.setWebViewClient(new MyWebViewClient());
        // On current Android versions, only the @JavascriptInterface methods of this object can be
        // called by page scripts.
        webView.addJavascriptInterface(new JsToNative(), "JsToNative"); // 设置监听,JsToNative为类名

        String fontsize = "30px";
        String fontcolor = "#ff0000";
        // Runs a script that sets the root element's font size to fontsize and its text colour to
        // fontcolor on whatever document the WebView holds at this moment. The diary body itself
        // is loaded later, by init.
        webView.loadUrl("javascript:(function(){" +
                "var html=document.documentElement;" +
                "html.style.fontSize=\""+fontsize+"\";"+
                "html.style.color=\""+ fontcolor+"\";" +
                "})()");

        iv_back.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        itv_good.setOnClickListener(this);
        itv_collent.setOnClickListener(this);
        itv_comment.setOnClickListener(this);

        // A placeholder entity and an empty image list are in place before any request, so clicks
        // and image taps made before the diary arrives find non-null objects.
        diaryEntity = new DiaryProviderMultiEntity();
        listImgs = new ArrayList<>();
        // init runs first because it assigns diary_id before sending its request. The comment
        // requests started by initViewComment read diary_id, so reversing the two calls would send
        // the "0" default instead.
        init();
        initViewComment();
    }

    @Override
    public void onClick(View view) {
        // Header and counter taps. The like and bookmark cases update the screen first and post
        // afterwards.
        switch (view.getId()) {
            case R.id.iv_head:
                //看他简历
                Intent intent = new Intent(aDiaryDetailOtherActivity.this, UserDetailActivity.class);
                intent.putExtra("userid", String.valueOf(diaryEntity.getUserId()));
                startActivity(intent);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.itv_good:
                if (!isGoods) {
                    isGoods = true;
                    itv_good.setIcon(R.drawable.dianzan4);
                    // Optimistic count update: a title of "12" is parsed and redrawn as "13"
                    // before the server replies. updateData ignores the outcome, so the new count
                    // and icon stay either way.
                    Long goods = Long.parseLong(itv_good.getTitle().toString());
                    itv_good.setTitle(String.valueOf(goods + 1));
                    Map<String, String> map_good = new HashMap<>();
                    map_good.put("userId", Config.userInfo.getUserId());
                    map_good.put("diaryOid", diary_id);
                    // The map is serialized to JSON as userId and diaryOid and posted with the
                    // token header.
                    updateData(map_good, "https://diary.example/prod-api/app/usergood/add");
                }
                break;
            case R.id.itv_collent:
                if (!isCollent) {
                    isCollent = true;
                    itv_collent.setIcon(R.drawable.shoucang4);
                    Long collents = Long.parseLong(itv_collent.getTitle().toString());
                    // Same optimistic +1 as for likes, applied to the bookmark count.
                    itv_collent.setTitle(String.valueOf(collents + 1));
                    Map<String, String> map_collent = new HashMap<>();
                    map_collent.put("userId", Config.userInfo.getUserId());
                    map_collent.put("diaryOid", diary_id);
                    // Posts the same userId/diaryOid pair to the bookmark endpoint; the reply is
                    // ignored.
                    updateData(map_collent, "https://diary.example/prod-api/app/usercollect/add");
                }
                break;

            case R.id.itv_comment://弹出评论
                // Opens a fresh sheet for a top-level comment on the diary.
                showCommentDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back handling; the back arrow in onClick comes here.
        super.onBackPressed();
    }


    //关注
    private void addfollow(UserfollowEntity userfollowEntity) {
        // Posts the follow entity as JSON with the session token. Both callbacks post empty work
        // to the UI thread, so the result is not shown.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson("https://diary.example/prod-api/app/userfollow/add", JSON.toJSONString(userfollowEntity), headerMap, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onSuccess(String data) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    private void init() {
        // These values land on the placeholder entity and are discarded once a fetched diary
        // replaces it.
        diaryEntity.setState(0);
        diaryEntity.setSort("私密");
        //进行详情的显示 如果有背景图片
        String diary_oid = this.getIntent().getStringExtra("oid");
        this.diary_id = diary_oid;
        // Without an "oid" extra no request is made, and the header, counters and body keep their
        // layout defaults.
        if (diary_oid != null) {
            Map<String, String> params = new HashMap<>();
            params.put("oid", diary_oid);
            final Map<String, String> headerMap = new HashMap<>();
            headerMap.put("token", Config.userInfo.getToken());
            // The detail request carries oid as a query parameter and the token as a header;
            // headerMap is reused by the follow-up lookups.
            OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://diary.example/prod-api/app/diary/onemydiary", params), headerMap, new OkhttpMananger.MyCallBack() {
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
                public void onSuccess(String data) {
                    DiaryProviderMultiEntity diary = JsonToDiary.getDiary(data);
                    // A reply that JsonToDiary cannot turn into a diary is handled like a network
                    // failure and shows the same toast.
                    if (diary == null) {
                        onFailure(data);
                        return;
                    }
                    diaryEntity = diary;
                    Map<String, String> usergoodMap = new HashMap<>();
                    usergoodMap.put("userId", Config.userInfo.getUserId());
                    usergoodMap.put("diaryOid", diary_id);

                    // getString returns the response body directly, so the like lookup and the
                    // bookmark lookup finish here one after the other, before the UI update below
                    // is queued. A non-empty list means the viewer already liked this diary, which
                    // also blocks a second like through isGoods.
                    List<UsergoodEntity> usergoodEntities = JsonToGoodorCollect.gets(OkhttpMananger.getInstance().getString(UrlUtils.getUrl("https://diary.example/prod-api/app/usergood/list", usergoodMap), headerMap));
                    if (usergoodEntities != null && usergoodEntities.size() > 0) {
                        isGoods = true;
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                itv_good.setIcon(R.drawable.dianzan4);
                            }
                        });
                    }
                    // The same userId/diaryOid map queries bookmarks. The reply is parsed with the
                    // same converter as likes.
                    List<UsergoodEntity> usercollentEntities = JsonToGoodorCollect.gets(OkhttpMananger.getInstance().getString(UrlUtils.getUrl("https://diary.example/prod-api/app/usercollect/list", usergoodMap), headerMap));
                    if (usercollentEntities != null && usercollentEntities.size() > 0) {
                        isCollent = true;
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                itv_collent.setIcon(R.drawable.shoucang4);
                            }
                        });
                    }

                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: imgPath "a.jpg,b.jpg" becomes the list [a.jpg, b.jpg]. A
                            // null or empty path leaves the list empty, so openImage then receives
                            // index -1.
                            listImgs = new ArrayList<>();
                            String imgPath = diaryEntity.getImgPath();
                            if (imgPath != null && !"".equals(imgPath)) {
                                String[] imgs = imgPath.split(",");
                                listImgs = Arrays.asList(imgs);
                            }
                            //加载网页，正文来自用户：正文里的脚本和框架不运行，只运行本页注入的图片点击脚本
                            webView.loadDataWithBaseURL(null, Config.NO_SCRIPT + diaryEntity.getContent(), "text/html", "utf-8", null);
                            tv_title.setText(diaryEntity.getTitle());
                            // Strips whitespace first and tags second. For example, "<b>Good
                            // day</b>" ends as "Goodday".
                            content = diaryEntity.getContent().replaceAll(regFormat, "").replaceAll(regTag, "");

                            // Counters come from the fetched diary. The like and bookmark handlers
                            // later parse these titles as longs and add one.
                            itv_good.setTitle(String.valueOf(diaryEntity.getGoods()));
                            itv_collent.setTitle(String.valueOf(diaryEntity.getCollection()));
                            itv_comment.setTitle(String.valueOf(diaryEntity.getComments()));
                            tv_nice.setText(diaryEntity.getNick());
                            try {
                                // Relative age of the entry. Created 90 minutes ago gives minutes
                                // = 90, which is between 60 and 1440, so 90 / 60 = 1 and the label
                                // reads "1小时前". 2000 minutes falls in [1440, 2880) and gives
                                // "1天前". 2880 or more shows the raw createtime, and a future
                                // creation time gives minutes of 0 or less and "0分钟前".
                                Date date = DateFormat.StringToDate(diaryEntity.getCreatetime());
                                long minutes = (new Date().getTime() - date.getTime()) / 1000 / 60;
                                if (minutes < 60) { //60分钟
                                    if (minutes <= 0)
                                        tv_myword.setText("0分钟前");
                                    else
                                        tv_myword.setText(minutes + "分钟前");
                                } else if (minutes < 1440) {//一天之内
                                    minutes=minutes/60;
                                    tv_myword.setText(minutes+"小时前");
                                } else if (minutes < 1440 * 2) {// 一天之外
                                    tv_myword.setText("1天前");
                                } else {
                                    tv_myword.setText(diaryEntity.getCreatetime());
                                }
                            } catch (Exception ex) {
                                tv_myword.setText(diaryEntity.getCreatetime());
                            }
                            if ("男".equals(diaryEntity.getSex())) {
                                tv_nice.setTextColor(Color.rgb(23, 171, 227));
                            }
                            // The logo drawable is shown while the avatar loads and when it fails.
                            // The background image is only requested when a path is present.
                            Glide.with(getApplicationContext()).load(diaryEntity.getHeadImg()).placeholder(R.drawable.logo2).error(R.drawable.logo2).into(iv_head);
                            if (diaryEntity.getBackImg() != null) {
                                Glide.with(aDiaryDetailOtherActivity.this).load(diaryEntity.getBackImg()).into(iv_back_groud);
                            }
                            // The location row is hidden both when the location is null and when
                            // it equals "未设置".
                            if (diaryEntity.getLocation() != null && !"未设置".equals(diaryEntity.getLocation())) {
                                tv_location.setText(diaryEntity.getLocation());
                            } else {
                                ll_location.setVisibility(View.GONE);
                            }
                            // Shows diaryDate, a slash, week, two spaces, then weather, or a
                            // single space when weather is null.
                            tv_date.setText(diaryEntity.getDiaryDate() + "/" + diaryEntity.getWeek() + "  " + (diaryEntity.getWeather() == null ? " " : diaryEntity.getWeather()));

                        }
                    });
                }
            });
        }
    }

    /**
     * Holds the most recently opened comment or reply sheet. addCommentData reopens whatever this
     * field holds when a post fails.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Builds a new bottom sheet on every call. The send button posts the trimmed text with
     * parentid 0 and oid 0, and the comment appears in the list only after the server accepts it.
     */
    private void showCommentDialog() {
        bottomSheetDialog = new BottomSheetDialog(this);

        View commentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText =
                (EditText) commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = (Button) commentView.findViewById(R.id.dialog_comment_bt);
        bottomSheetDialog.setContentView(commentView);

        /**
         * 解决bsd显示不全的情况
         */
        View parent = (View) commentView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural height. Using
        // that height as the peek height shows the whole input row when the sheet opens collapsed.
        commentView.measure(0, 0);
        behavior.setPeekHeight(commentView.getMeasuredHeight());

        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentContent = commentText.getText().toString().trim();
                // Whitespace-only input trims to empty and shows the toast instead of posting. The
                // sheet is dismissed before posting, so a failed post can reopen it with the text
                // still there.
                if (!TextUtils.isEmpty(commentContent)) {
                    bottomSheetDialog.dismiss();
                    DiaryCommentEntity diaryCommentEntity = new DiaryCommentEntity();
                    diaryCommentEntity.setOid(0L);
                    diaryCommentEntity.setCreatetime(DateFormat.getDate());
                    diaryCommentEntity.setReplys(0L);
                    // diary_id must be a numeric string here, or Long.parseLong throws before
                    // anything is sent.
                    diaryCommentEntity.setDiaryid(Long.parseLong(diary_id));
                    diaryCommentEntity.setGoods(0L);
                    diaryCommentEntity.setHeadImg(Config.userInfo.getHeadImg());
                    diaryCommentEntity.setMsg(commentContent);
                    diaryCommentEntity.setNick(Config.userInfo.getNick());
                    diaryCommentEntity.setParentid(0L);
                    diaryCommentEntity.setSex(Config.userInfo.getSex());
                    diaryCommentEntity.setUserid(Config.userInfo.getUserId());
                    addCommentData(diaryCommentEntity);
                } else {
                    Toast.makeText(aDiaryDetailOtherActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button colour follows the input: orange when any text is present, grey when
                // empty. This is visual only; the click handler does its own empty check.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        bottomSheetDialog.show();
    }


    /**
     * Reply sheet for a root comment. pre is prepended to the sent message and shown as the hint
     * when it is non-empty. A reply to a second-level item still uses the root comment's oid as
     * parentid, so every reply stays one level below a root.
     */
    private void showReplyDialog(CommentRootNode rootNode,String pre) {
        bottomSheetDialog = new BottomSheetDialog(this);
        View commentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = (Button) commentView.findViewById(R.id.dialog_comment_bt);
        if(!"".equals(pre)) {
            commentText.setHint(pre);
        }
        bottomSheetDialog.setContentView(commentView);
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentContent = commentText.getText().toString().trim();
                if (!TextUtils.isEmpty(commentContent)) {
                    bottomSheetDialog.dismiss();
                    DiaryCommentEntity diaryCommentEntity = new DiaryCommentEntity();
                    diaryCommentEntity.setOid(0L);
                    diaryCommentEntity.setCreatetime(DateFormat.getDate());
                    diaryCommentEntity.setReplys(0L);
                    diaryCommentEntity.setDiaryid(Long.parseLong(diary_id));
                    diaryCommentEntity.setGoods(0L);
                    diaryCommentEntity.setHeadImg(Config.userInfo.getHeadImg());
                    // With pre built from a nickname and typed text "ok", the stored message is
                    // the whole prefix followed directly by "ok".
                    diaryCommentEntity.setMsg(pre+commentContent);
                    diaryCommentEntity.setNick(Config.userInfo.getNick());
                    diaryCommentEntity.setParentid(rootNode.getCommentEntity().getOid());
                    diaryCommentEntity.setSex(Config.userInfo.getSex());
                    diaryCommentEntity.setUserid(Config.userInfo.getUserId());
                    addCommentData(diaryCommentEntity);
                    // The reply is shown under its root right away, before the server answers. If
                    // the post fails, addCommentData removes it again with removeReply.
                    mAdapter.nodeAddData(rootNode, new CommentItemNode(diaryCommentEntity));
                } else {
                    Toast.makeText(aDiaryDetailOtherActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }

            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        bottomSheetDialog.show();
    }

    //评论展示项目
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    /**
     * A single adapter for the whole comment tree. The listeners and the network callbacks all
     * refer to this one instance.
     */
    final CommentNodeSectionAdapter mAdapter = new CommentNodeSectionAdapter();
    //initView() 中调用，初始化组件
    protected void initViewComment() {
        // Orders comment pages by oid and starts at page 1; refresh later calls reset before the
        // first request.
        pageInfo.setOrderByColumn("oid");
        pageInfo.setPageNum(1);
        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide requests for this activity are paused while the list is dragged or
                // flinging, and resumed once it comes to rest.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING: //手指正在屏幕上运动
                    case RecyclerView.SCROLL_STATE_SETTLING: //手指已经提起，recyclerview还在滑动
                        Glide.with(aDiaryDetailOtherActivity.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE://滑动结束
                        Glide.with(aDiaryDetailOtherActivity.this).resumeRequests();
                        break;
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setAnimationEnable(true);
        mRecyclerView.setAdapter(mAdapter);
        //需要绑定监听的 就在这里写了
        mAdapter.addChildClickViewIds(R.id.comment_item_logo, R.id.comment_goods,R.id.comment_item_like, R.id.footerTv);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                //对于不同的类型这里返回的对象是不同的。数据类型还是有多种类型
                if (adapter.getData().get(position) instanceof CommentRootNode) {
                    //点击头像进入用户界面
                    CommentRootNode commentRootNode = (CommentRootNode) adapter.getData().get(position);
                    if (view.getId() == R.id.comment_item_logo) {
                        //进行详情展示
                        Intent intent = new Intent(aDiaryDetailOtherActivity.this, UserDetailActivity.class);
                        intent.putExtra("userid", String.valueOf(commentRootNode.getCommentEntity().getUserid()));
                        startActivity(intent);
                    }else if(view.getId() == R.id.comment_item_like){
                        // A null or empty myuserid means the viewer has not liked this comment.
                        // Setting it to the current user id right after makes further taps do
                        // nothing.
                        if(commentRootNode.getCommentEntity().getMyuserid()==null || "".equals(commentRootNode.getCommentEntity().getMyuserid())) {//只能点赞一次
                            commentRootNode.getCommentEntity().setGoods(commentRootNode.getCommentEntity().getGoods()+1);
                            commentRootNode.getCommentEntity().setMyuserid(Config.userInfo.getUserId());
                            TextView textView = ((View) view.getParent()).findViewById(R.id.comment_goods); //获取父类并的文本
                            // Count text update: "首赞" becomes "1", an empty text stays unchanged,
                            // and a number such as "4" becomes "5".
                            if("首赞".equals(textView.getText())) {
                                textView.setText(String.valueOf(1));
                            }else if(textView.getText() == null || "".equals(textView.getText())){
                            }else {
                                textView.setText(String.valueOf(Integer.parseInt(textView.getText().toString()) + 1));
                            }
                            // The tapped view is the like icon itself, and View.findViewById
                            // matches its own id first, so this returns that same ImageView.
                            ImageView iv = view.findViewById(R.id.comment_item_like);
                            iv.setImageDrawable(ContextCompat.getDrawable(aDiaryDetailOtherActivity.this, R.drawable.dianzan4));
                            //请求点赞接口
                            Map<String,String> map = new HashMap<>();
                            map.put("userId",Config.userInfo.getUserId());
                            map.put("commentOid",String.valueOf(commentRootNode.getCommentEntity().getOid()));
                            // Posts userId and commentOid as JSON. The reply is ignored, so the
                            // local count and icon stay as set.
                            updateData(map,"https://diary.example/prod-api/app/comment/addgood");
                        }
                    }
                } else if (adapter.getData().get(position) instanceof CommentItemNode) {
                    //二级评论没有展开功能，无需处理
                    CommentItemNode itemNode = (CommentItemNode) adapter.getData().get(position);
                    //点击头像进入用户界面，点赞
                    if (view.getId() == R.id.comment_item_logo) {
                        //点击进入用户详情页
                        Intent intent = new Intent(aDiaryDetailOtherActivity.this, UserDetailActivity.class);
                        intent.putExtra("userid", String.valueOf(itemNode.getCommentEntity().getUserid()));
                        startActivity(intent);
                    }else if(view.getId() == R.id.comment_item_like){
                        //点赞
                        if(itemNode.getCommentEntity().getMyuserid()==null || "".equals(itemNode.getCommentEntity().getMyuserid())) {//只能点赞一次
                            itemNode.getCommentEntity().setGoods(itemNode.getCommentEntity().getGoods()+1);
                            itemNode.getCommentEntity().setMyuserid(Config.userInfo.getUserId());
                            TextView textView = ((View) view.getParent()).findViewById(R.id.comment_goods); //获取父类并的文本
                            if("首赞".equals(textView.getText())) {
                                textView.setText(String.valueOf(1));
                            }else if(textView.getText() == null || "".equals(textView.getText())){
                            }else {
                                // Same count rule as for root comments: "首赞" turns into "1", and a
                                // number is increased by one.
                                textView.setText(String.valueOf(Integer.parseInt(textView.getText().toString()) + 1));
                            }
                            ImageView iv = view.findViewById(R.id.comment_item_like);
                            iv.setImageDrawable(ContextCompat.getDrawable(aDiaryDetailOtherActivity.this, R.drawable.dianzan4));
                            //请求点赞接口
                            Map<String,String> map = new HashMap<>();
                            map.put("userId",Config.userInfo.getUserId());
                            map.put("commentOid",String.valueOf(itemNode.getCommentEntity().getOid()));
                            // Posts the reply's oid as commentOid; the outcome is not checked.
                            updateData(map,"https://diary.example/prod-api/app/comment/addgood");
                        }
                    }
                } else if (adapter.getData().get(position) instanceof CommentRootFooterNode) {
                    CommentRootFooterNode rootFooterNode = (CommentRootFooterNode) adapter.getData().get(position);
                    if (view.getId() == R.id.footerTv) {
                        //评论分页 传递稿件id和日记id
                        Intent intent = new Intent(aDiaryDetailOtherActivity.this, DiaryCommentActivity.class);
                        // Opens DiaryCommentActivity with the footer's oid and the diary id as a
                        // Long; the footer appears only for roots with more than two replies.
                        intent.putExtra("oid", rootFooterNode.getOid());
                        intent.putExtra("diaryid", Long.valueOf(diary_id));
                        startActivity(intent);
                    }
                }

            }
        });
        //总节点的点击响应事件有两个，回复评论和回复回复，
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            //对项目设置点击监听
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (adapter.getData().get(position) instanceof CommentRootNode ) {
                    CommentRootNode commentRootNode = (CommentRootNode) adapter.getData().get(position);
                    // A tap on a root row opens a reply with no prefix, so the hint stays the
                    // layout default.
                    showReplyDialog(commentRootNode,"");
                } else if (adapter.getData().get(position) instanceof CommentItemNode) {

                    CommentItemNode itemNode = (CommentItemNode) adapter.getData().get(position);
                    // Reply to a reply: findParentNode gives the position of the enclosing root.
                    // The reply is attached to that root, with a prefix naming the nickname being
                    // replied to.
                    int parentPosition = mAdapter.findParentNode(position);
                    CommentRootNode rootNode = (CommentRootNode) adapter.getData().get(parentPosition);
                    showReplyDialog(rootNode,"回复 " + itemNode.getCommentEntity().getNick() + " 的评论：");
                }

            }
        });
        //没有数据的时候加载空白布局
        mAdapter.setDiffCallback(new CommentItemDiffCallback());
        // The diff callback and the empty-state layout are set before the first load, so they
        // already apply to its result.
        mAdapter.setEmptyView(R.layout.empty_view1);
        // The first page is requested only after all listeners are attached; load-more is wired
        // right after.
        refresh();
        initLoadMore();
    }

    private void initLoadMore() {
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // The next page is requested automatically when the end of the list is reached, but not
        // when the loaded items do not fill the screen.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);//设置自加载
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);//加载不满page
    }

    //刷新
    private void refresh() {
        // Load-more is switched off while the first page is fetched so it cannot fire at the same
        // time. Both requestData callbacks switch it back on.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        requestData();
    }

    //加载更多
    private void loadMore() {
        // Uses the cursor as advanced by the last successful page. A failed page leaves the cursor
        // unchanged, so a retry asks for the same page.
        requestData();
    }

    //添加一级评论加载更多
    private void requestData() {
        // Fetches one page of top-level comments (parentid 0, state 1) for this diary. myuserid
        // goes with every page, and the like handlers treat a non-empty myuserid on a comment as
        // already liked.
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", Config.userInfo.getToken());
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        map.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        map.put("orderByColumn", pageInfo.getOrderByColumn());
        map.put("isAsc", pageInfo.getIsAsc());
        map.put("state", String.valueOf(1));
        map.put("parentid", String.valueOf(0));
        map.put("diaryid", String.valueOf(diary_id));
        map.put("myuserid", Config.userInfo.getUserId());
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://diary.example/prod-api/app/comment/list", map), headerMap, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // loadMoreFail puts the footer into its failed state. pageInfo is not
                        // advanced, so the next attempt repeats this page.
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
            }

            @Override
            public void onSuccess(String data) {
                //得到评论list一级评论 有回复数
                List list = new ArrayList<>();
                List<DiaryCommentEntity> entities = JsonToComment.getComments(data);
                // Builds the root nodes in server order. For each comment with replys above 0, a
                // second getString request fetches its first two replies in ascending order, so a
                // page with n such comments makes n extra requests before anything is shown.
                for (int i = 0; i < entities.size(); i++) { //当前层
                    long replys = entities.get(i).getReplys();
                    if (replys > 0) {//继续获取回复数
                        Map<String, String> replyParams = new HashMap<>();
                        replyParams.put("pageNum", String.valueOf(1));
                        replyParams.put("pageSize", String.valueOf(2));
                        replyParams.put("orderByColumn", pageInfo.getOrderByColumn());
                        replyParams.put("isAsc", "asc");
                        replyParams.put("state", String.valueOf(1));
                        replyParams.put("parentid", String.valueOf(entities.get(i).getOid()));
                        replyParams.put("myuserid", Config.userInfo.getUserId());
                        //得到回复数据 如果超过2条就显示 查看更多回复
                        final String replyJson = OkhttpMananger.getInstance().getString(UrlUtils.getUrl("https://diary.example/prod-api/app/comment/list", replyParams), headerMap);
                        // An empty or null reply body still produces the root node, just without
                        // children.
                        if ("".equals(replyJson) || replyJson == null) {
                            list.add(new CommentRootNode(entities.get(i), null, null));
                        } else {
                            //处理回复数据
                            final List<DiaryCommentEntity> replies = JsonToComment.getComments(replyJson);
                            final List items = new ArrayList<>();
                            for (DiaryCommentEntity reply : replies) {
                                items.add(new CommentItemNode(reply));
                            }
                            // Example: replys = 5 gives two child items and the footer "查看全部5条回复
                            // >>", while replys = 2 gives the two items and no footer.
                            if (replys > 2) {//如果评论数大于2说明有子节点，需要分页来得到全部
                                list.add(new CommentRootNode(entities.get(i), items, "查看全部" + entities.get(i).getReplys() + "条回复 >>"));
                            } else {//没有就直接显示
                                list.add(new CommentRootNode(entities.get(i), items, null));
                            }
                        }
                    } else {//没有回复数量
                        list.add(new CommentRootNode(entities.get(i), null, null));
                    }
                }
                //得到后台数据后更新列表，空页也要结束加载
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //加载完数据，并且填充完子节点后再进行
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // The first page replaces the list and later pages append. With a page
                        // size of 10, a page of 7 entities calls loadMoreEnd and stops further
                        // loading, while exactly 10 calls loadMoreComplete so scrolling asks for
                        // more. nextPage runs in either case, including for an empty page.
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        if (entities.size() < pageInfo.getPageSize()) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();//加载完成了，不再有新的数据了
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        //进入下一页
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }

    //发布评论
    private void addCommentData(DiaryCommentEntity diaryCommentEntity) {
        // Posts the comment as JSON with the token. A failure toasts, reopens the sheet held in
        // bottomSheetDialog with its text, and removes the reply shown earlier by showReplyDialog.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", Config.userInfo.getToken());
        //评论后的内容加入到第一层
        OkhttpMananger.getInstance().postJson("https://diary.example/prod-api/app/comment/add", JSON.toJSONString(diaryCommentEntity), headerMap, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //发送失败：提示并重新打开输入框（已输入的内容还在），撤下先显示的回复
                        Toast.makeText(aDiaryDetailOtherActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        // Skipped once the activity is finishing, so no dialog is shown on a
                        // window that is closing.
                        if (!isFinishing()) {
                            bottomSheetDialog.show();
                        }
                        mAdapter.removeReply(diaryCommentEntity);
                    }
                });
            }

            @Override
            public void onSuccess(String data) {
                // parseObject expects a JSON object reply. getIntValue gives 0 when "code" is
                // missing, and that also counts as a failure.
                if (JSON.parseObject(data).getIntValue("code") != 200) {
                    onFailure(data);
                    return;
                }
                final DiaryCommentEntity saved = JsonToComment.getComment(data);
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //记下服务器给的评论id，回复和点赞这条新评论时要用
                        if (saved != null) {
                            // The server's oid replaces the 0L placeholder, so replies to this
                            // comment get a real parentid and likes a real commentOid.
                            diaryCommentEntity.setOid(saved.getOid());
                        }
                        // Only top-level comments are inserted here, at the top of the list;
                        // replies were already placed by showReplyDialog.
                        if (diaryCommentEntity.getParentid() == 0) {
                            //添加到一级评论上
                            CommentRootNode rootNode = new CommentRootNode(diaryCommentEntity, null, null);
                            mAdapter.addData(0, rootNode);
                        }
                        Toast.makeText(aDiaryDetailOtherActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Posts any object as JSON with the token header; it is used for diary likes, bookmarks and
     * comment likes. Both callbacks do nothing, so the callers' optimistic screen changes are
     * never confirmed or rolled back.
     */
    private void updateData(Object object,String url) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson(url, JSON.toJSONString(object), headerMap, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            @Override
            public void onSuccess(String data) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

}
