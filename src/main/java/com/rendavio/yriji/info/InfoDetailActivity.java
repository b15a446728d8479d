/*
 * Shows one info item fetched by its oid and, when the item qualifies, reports it as read.
 * onCreate configures a WebView and the header, then requestData reads the "oid" and "infoid"
 * extras and GETs the item with the stored token. On success the title fills both text views and
 * the HTML content is rendered in the WebView, and updateInfo may post a read record. After each
 * page load, MyWebViewClient injects a script that passes image taps to a JavaScript object named
 * JsToNative.
 */
package com.rendavio.yriji.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.InfoEntity;
import com.rendavio.yriji.jsonToEntity.JsonToInfo;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;
import java.util.Map;

public class InfoDetailActivity extends AppCompatActivity {
    private QMUIRadiusImageView iv_back, iv_more;
    private TextView tv_title, tv_title2;
    private WebView webView;
    /**
     * Holds the "infoid" extra for the announcement check in the success handler; InfoActivity2
     * never sets this extra, so on that path it stays null.
     */
    private String infoid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);

        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);
        tv_title2 = findViewById(R.id.tv_title2);
        webView = this.findViewById(R.id.webView);
        // 透明背景
        webView.setBackgroundColor(Color.TRANSPARENT);
        // 辅助WebView处理Javascript的对话框，网站图标，网站title，加载进度等
        webView.setWebChromeClient(new WebChromeClient() {
        });

        //webView.getSettings()这个对象相当于WebView的总设置。这个对象相当于浏览器的Settings选项。
        WebSettings ws = webView.getSettings();
        //支持js
        ws.setJavaScriptEnabled(true);
        //不允许File System访问，内容通过loadDataWithBaseURL加载
        ws.setAllowFileAccess(false);
        //允许ContentProvider访问
        ws.setAllowContentAccess(true);
        //不允许本地网页通过JavaScript访问其他来源的资源
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        //允许自动播放多媒体
        ws.setMediaPlaybackRequiresUserGesture(false);

        // Default encoding for content that declares no charset; loadDataWithBaseURL below also
        // passes utf-8.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // 设置不用系统浏览器打开,直接显示在当前Webview
        webView.setWebViewClient(new MyWebViewClient());

        iv_more.setVisibility(View.GONE);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDetailActivity.this.finish();
            }
        });
        StatusBarUtils.setAndroidNativeLightStatusBar(InfoDetailActivity.this, true);
        StatusBarUtils.setStatusBarColor(InfoDetailActivity.this, R.color.white_00);

        // The request starts last, so the response finds the WebView and its client already
        // configured.
        requestData();
    }

    /**
     * Picks one of two endpoints by the item's sort value. For "公告" it posts a new log record to
     * addlog with infoid, the current userid and a createtime. For any other sort it posts an
     * entity holding only oid and readtime to update. The entity is serialized with fastjson, and
     * neither callback changes any state or view.
     */
    private void updateInfo(InfoEntity infoIn) {
        Map<String, String> head = new HashMap<>();
        head.put("token", Config.userInfo.getToken());

        InfoEntity infoEntity = new InfoEntity();
        String url;
        if ("公告".equals(infoIn.getSort())) {
            infoEntity.setInfoid(infoIn.getOid());
            infoEntity.setUserid(Config.userInfo.getUserId());
            infoEntity.setCreatetime(DateFormat.getDate());
            url = "https://api.example/prod-api/app/info/addlog";
        } else {
            infoEntity.setOid(infoIn.getOid());
            infoEntity.setReadtime(DateFormat.getDate());
            url = "https://api.example/prod-api/app/info/update";
        }

        String json = JSON.toJSONString(infoEntity);
        OkhttpMananger.getInstance().postJson(url, json, head, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String error) {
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

    private void requestData() {
        Intent intent = getIntent();
        String oid = intent.getStringExtra("oid");
        infoid = intent.getStringExtra("infoid");

        Map<String, String> head = new HashMap<>();
        head.put("token", Config.userInfo.getToken());

        // The oid extra is concatenated as is, so a missing extra would appear in the path as the
        // text "null".
        String url = "https://api.example/prod-api/app/info//" + oid;
        OkhttpMananger.getInstance().get(url, head, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String error) {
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
                        // A null result leaves the screen blank, as does a network failure, whose
                        // callback does nothing.
                        InfoEntity infoEntity = JsonToInfo.getInfo(json);
                        if (null != infoEntity) {
                            tv_title.setText(infoEntity.getTitle());
                            tv_title2.setText(infoEntity.getTitle());
                            // With a null base URL the HTML loads as an about:blank page; file
                            // access was turned off in onCreate.
                            webView.loadDataWithBaseURL(null, infoEntity.getContent(), "text/html", "utf-8", null);
                            // Reports a read in two cases: a "消息" item whose readtime is still
                            // null, or a "公告" item opened with infoid "0". For example, a 消息 item
                            // that already has a readtime sends nothing. A 公告 item opened from
                            // InfoActivity2 also sends nothing, because infoid is null there.
                            if ((infoEntity.getReadtime()==null&&"消息".equals(infoEntity.getSort()))
                                    ||("0".equals(infoid)&&"公告".equals(infoEntity.getSort()))) {
                                updateInfo(infoEntity);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns JavaScript on again at both the start and the end of each page load, and adds the
     * image-click hook once a page finishes.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);

            // html加载完成之后，添加监听图片的点击js函数
            addImageClickListener(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 向webview中注入图片点击的js方法
         *
         * @param webView webview
         */
        private void addImageClickListener(WebView webView) {
            // The script runs inside the loaded page. It gives every img element present at that
            // moment an onclick that passes its src to window.JsToNative.openImage; images added
            // later get no handler.
            webView.loadUrl("javascript:(function(){    var objs = document.getElementsByTagName(\"img\"); " +
                    " for(var i=0;i<objs.length;i++)  " +
                    " {     objs[i].onclick=function()  " +
                    "   {  " +
                    "        window.JsToNative.openImage(this.src);  " +
                    "   }  " +
                    " }" +
                    "})()");
        }
    }
}
