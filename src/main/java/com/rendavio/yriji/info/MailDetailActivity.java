/*
 * Shows one private mail: it reads the mail id and a send/receive flag from the launching intent,
 * fetches the mail from the server, renders its HTML body in a WebView and fills the sender and
 * receiver headers. The fetch callback runs on the UI thread and replaces the shared mailEntity
 * and listImgs, which the click handlers and the JavaScript bridge read later. After each page
 * load a script attaches a click handler to each img element, and that handler calls
 * JsToNative.openImage to open the image viewer. A received mail with no read time is then marked
 * read with a separate update request.
 */
package com.rendavio.yriji.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.rendavio.yriji.R;
import com.rendavio.yriji.UserDetailActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.MailEntity;
import com.rendavio.yriji.jsonToEntity.JsonToMail;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.ImagePhotoUtils;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private QMUIRadiusImageView iv_back, iv_more;
    private TextView tv_title, tv_title2;
    private WebView webView;
    /**
     * Starts as an empty entity so the click handlers can call getters before the fetch returns.
     * It is replaced by the parsed mail on success and reset to an empty entity if parsing yields
     * null.
     */
    private MailEntity mailEntity;
    /**
     * Image URLs split from the mail's comma-separated imgpath, used by the JS bridge to find a
     * tapped image's position. Each successful load replaces the whole list rather than editing
     * it.
     */
    private List<String> listImgs;
    private QMUIRadiusImageView iv_head, iv_head_receive;
    private TextView tv_nice, tv_nice_receive, tv_myword, tv_myword_receive;
    private QMUIRoundButton bt_follow, bt_follow_receive;
    /**
     * llt_other holds the sender panel and llt_other_receive the receiver panel; init makes
     * exactly one of them visible, based on the sort extra.
     */
    private LinearLayout llt_other, llt_other_receive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_detail);
        /** 设置状态栏透明 */
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);
        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);
        tv_title2 = findViewById(R.id.tv_title2);
        llt_other = findViewById(R.id.llt_other);
        llt_other_receive = findViewById(R.id.llt_other_receive);
        iv_head = findViewById(R.id.iv_head);
        tv_nice = findViewById(R.id.tv_nick);
        tv_myword = findViewById(R.id.tv_myword);
        bt_follow = findViewById(R.id.bt_follow);
        iv_head_receive = findViewById(R.id.iv_head_receive);
        tv_nice_receive = findViewById(R.id.tv_nick_receive);
        tv_myword_receive = findViewById(R.id.tv_myword_receive);
        bt_follow_receive = findViewById(R.id.bt_follow_receive);
        iv_more.setVisibility(View.GONE);
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        bt_follow.setOnClickListener(this);
        bt_follow_receive.setOnClickListener(this);
        iv_head_receive.setOnClickListener(this);
        mailEntity = new MailEntity();
        listImgs = new ArrayList<>();
        webView = findViewById(R.id.webView);
        // Alpha 0 makes the WebView transparent, so the layout background shows behind the mail
        // body.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.setWebChromeClient(new WebChromeClient() {
        });
        WebSettings webSettings = webView.getSettings();
        // JavaScript has to stay on for the image click script injected after each load, while
        // file and content access are switched off for the HTML loaded here.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认解码
        webView.setWebViewClient(new MyWebViewClient());
        // The name given here becomes window.JsToNative, which the injected click script calls, so
        // renaming one side without the other breaks image taps.
        webView.addJavascriptInterface(new JsToNative(), "JsToNative");
        // init runs last because it uses the views and the WebView set up above.
        init();
    }

    @Override
    public void onClick(View view) {
        // Follow buttons open AddMailActivity with the sender's or the receiver's id, avatar,
        // nickname and sex, while avatars open UserDetailActivity with only the user id. Before
        // the fetch completes these read the empty entity, and a getter returning null becomes the
        // text "null" through String.valueOf.
        switch (view.getId()) {
            case R.id.bt_follow:
                final Intent intent = new Intent(this, AddMailActivity.class);
                intent.putExtra("userid", String.valueOf(mailEntity.getSendid()));
                intent.putExtra("userheadimg", String.valueOf(mailEntity.getSendheadImg()));
                intent.putExtra("userheadnick", String.valueOf(mailEntity.getSendnick()));
                intent.putExtra("usersex", String.valueOf(mailEntity.getSendsex()));
                startActivity(intent);
                break;
            case R.id.bt_follow_receive:
                final Intent intent2 = new Intent(this, AddMailActivity.class);
                intent2.putExtra("userid", String.valueOf(mailEntity.getReceiveid()));
                intent2.putExtra("userheadimg", String.valueOf(mailEntity.getReceiveheadImg()));
                intent2.putExtra("userheadnick", String.valueOf(mailEntity.getReceivenick()));
                intent2.putExtra("usersex", String.valueOf(mailEntity.getReceivesex()));
                startActivity(intent2);
                break;
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.iv_head:
                Intent intent3 = new Intent(this, UserDetailActivity.class);
                intent3.putExtra("userid", String.valueOf(mailEntity.getSendid()));
                startActivity(intent3);
                break;
            case R.id.iv_head_receive:
                Intent intent4 = new Intent(this, UserDetailActivity.class);
                intent4.putExtra("userid", String.valueOf(mailEntity.getReceiveid()));
                startActivity(intent4);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    /**
     * Marks the current mail as read by posting a fresh entity on which only oid and readtime are
     * set, with readtime taken from the current date. The local variable shadows the field, so
     * this.mailEntity supplies the oid. Both callbacks are empty, so a failed update is neither
     * retried nor shown.
     */
    private void updateMail() {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", Config.userInfo.getToken());
        String url = "https://diary-api.example/prod-api/app/mail/update";
        MailEntity mailEntity = new MailEntity();
        mailEntity.setOid(this.mailEntity.getOid());
        mailEntity.setReadtime(DateFormat.getDate());
        String postBody = JSON.toJSONString(mailEntity);
        OkhttpMananger.getInstance().postJson(url, postBody, headers, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(final String erro) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onSuccess(final String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    /**
     * Reads oid and sort from the intent. A sort of "send" shows the receiver panel, and any other
     * value, null included, shows the sender panel. Without an oid nothing is fetched and the
     * screen keeps its empty state.
     */
    private void init() {
        Intent intent = getIntent();
        String oid, sort;
        oid = intent.getStringExtra("oid");
        sort = intent.getStringExtra("sort");
        if ("send".equals(sort)) {
            llt_other.setVisibility(View.GONE);
            llt_other_receive.setVisibility(View.VISIBLE);
        } else {
            llt_other.setVisibility(View.VISIBLE);
            llt_other_receive.setVisibility(View.GONE);
        }
        if (oid != null) {
            Map<String, String> headers = new HashMap<>();
            headers.put("token", Config.userInfo.getToken());
            String url = "https://diary-api.example/prod-api/app/mail/" + "/" + oid;
            OkhttpMananger.getInstance().get(url, headers, new OkhttpMananger.MyCallBack() {
                @Override
                public void onFailure(final String erro) {
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("erro", erro);
                            Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onSuccess(final String json) {
                    // The work moves to the UI thread because it touches views and the fields that
                    // onClick reads.
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mailEntity = JsonToMail.getMail(json);
                            if (mailEntity == null) {
                                mailEntity = new MailEntity();
                                Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                            listImgs = new ArrayList<>();
                            String imgPaths = mailEntity.getImgpath();
                            // Example: imgpath "a.jpg,b.jpg" becomes ["a.jpg", "b.jpg"]. A null or
                            // empty imgpath leaves the list empty, so any image tap then finds no
                            // index.
                            if (imgPaths != null && !"".equals(imgPaths)) {
                                String[] ims = imgPaths.split(",");
                                listImgs = Arrays.asList(ims);
                            }
                            //私信正文来自别的用户：正文里的脚本和框架不运行，只运行本页注入的图片点击脚本
                            webView.loadDataWithBaseURL(null, Config.NO_SCRIPT + mailEntity.getContent(), "text/html", "utf-8", null);//这种写法可以正确解码
                            tv_title.setText(mailEntity.getTitle());
                            tv_title2.setText(mailEntity.getTitle());

                            tv_nice.setText(mailEntity.getSendnick());
                            // Both header panels show the mail's creation time, formatted by
                            // DateToString.
                            tv_myword.setText(DateFormat.DateToString(mailEntity.getCreatetime()));
                            // Glide shows logo2 while the avatar loads and keeps it when the URL
                            // fails.
                            Glide.with(getApplicationContext())
                                    .load(mailEntity.getSendheadImg())
                                    .placeholder(R.drawable.logo2)
                                    .error(R.drawable.logo2)
                                    .into(iv_head);

                            tv_nice_receive.setText(mailEntity.getReceivenick());
                            tv_myword_receive.setText(DateFormat.DateToString(mailEntity.getCreatetime()));
                            Glide.with(getApplicationContext())
                                    .load(mailEntity.getReceiveheadImg())
                                    .placeholder(R.drawable.logo2)
                                    .error(R.drawable.logo2)
                                    .into(iv_head_receive);

                            // Only a recipient viewing an unread mail triggers the update; a
                            // non-null readtime or any sort other than "receive" skips it.
                            if (mailEntity.getReadtime() == null && "receive".equals(sort)) {
                                updateMail();
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Methods exposed to page JavaScript through the name registered in onCreate. WebView calls
     * them off the main thread, and the injected click script calls openImage.
     */
    private class JsToNative {
        @JavascriptInterface
        public void jsMethod(String msg) {
        }

        @JavascriptInterface
        public String jsMethodSize() {
            return "";
        }

        @JavascriptInterface
        public void openImage(String img) {
            // The index comes from an exact string match of the img src against listImgs, and an
            // src missing from the list gives -1, which is passed on as it is. Example: tapping an
            // image whose src is "b.jpg" in the list from "a.jpg,b.jpg" gives index 1.
            ImagePhotoUtils.loadImgs(MailDetailActivity.this, listImgs, listImgs.indexOf(img), null);
        }

        @JavascriptInterface
        public void jsIntent(String msg) {

        }
    }

    /**
     * Turns JavaScript on at page start and at page finish, and injects the image click script
     * once each page has finished loading.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            addImageClickListener(view);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);

        }

        /**
         * Sets an onclick on each img element present when the script runs, and each handler
         * forwards its src to openImage; images added later get no handler. The result callback is
         * null because the script returns nothing that is used.
         */
        private void addImageClickListener(WebView webView) {
            webView.evaluateJavascript("(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++) " +
                    "{ " +
                    "objs[i].onclick=function() " +
                    " {   " +
                    "window.JsToNative.openImage(this.src); " +
                    " } " +
                    "}" +
                    "})()", null);
        }
    }

}
