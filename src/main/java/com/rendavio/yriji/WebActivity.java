/*
 * Shows a web page under a title bar. The title and URL come from the starting Intent's "title"
 * and "url" extras, and the back text finishes the activity.
 */
package com.rendavio.yriji;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 网页显示：标题取 extra "title"，加载 extra "url"
 */
public class WebActivity extends AppCompatActivity {
    private TextView tv_back;
    private TextView tv_title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        tv_back = findViewById(R.id.tv_back);
        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText(getIntent().getStringExtra("title"));
        // UTF-8 is used for pages that do not declare their own encoding.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            // Without a url extra the WebView stays blank.
            webView.loadUrl(url);
        }
    }
}
