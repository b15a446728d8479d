/*
 * Shows a fading splash image, then on first launch shows a service-agreement and privacy-policy
 * consent dialog whose two titles are links to web pages. After consent, or on any later launch,
 * it starts a SecVerify pre-verification and checks the stored token with the server. Control runs
 * onCreate, then init, then the animation end, which leads to either initDialog or mobVerf plus
 * initUser. initUser sends the user to the login screen, the pattern-password check or the main
 * screen, then finishes the splash. Screen size and the refreshed user are written into static
 * Config fields, and the user is also saved through SharedPreferencesUtils.
 */
package com.rendavio.yriji;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.rendavio.commonlibrary.utils.PreferenceUtils;
import com.rendavio.yriji.activity.aMainActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.jsonToEntity.JsonToDiary;
import com.rendavio.yriji.jsonToEntity.JsonToUser;
import com.rendavio.yriji.login.LoginActivity;
import com.rendavio.yriji.my.setting.patternpassword.CheckPasswordActivity;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.SharedPreferencesUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.rendavio.yriji.weight.ConfirmDialog;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.exception.VerifyException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity  {
    private ImageView iv_splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PreferenceUtils must be initialized here, before the delayed check in init reads the
        // "isFirstUse" flag.
        PreferenceUtils.init(getApplicationContext());
        setContentView(R.layout.activity_splash);

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Pixel dimensions go into shared static Config fields; for example, a 1080x2340 display
        // stores 2340 as the height and 1080 as the width.
        Config.screenHeightpx=displayMetrics.heightPixels;
        Config.screenWidthpx=displayMetrics.widthPixels;
        iv_splash = findViewById(R.id.iv_splash);
        init();
    }

    /**
     * Starts SecVerify pre-verification asynchronously; both outcomes are only logged, and any
     * synchronous exception is swallowed so the splash flow continues either way.
     */
    private void mobVerf(){
        try{
            SecVerify.preVerify(new PreVerifyCallback() {
                @Override
                public void onComplete(Void data) {
                    Log.d("MOBTest","true");
                }
                @Override
                public void onFailure(VerifyException e) {
                    Log.d("MOBTest",e.getMessage());
                }
            });
        }catch (Exception e){
        }

    }



    private void init() {
        //渐变展示启动屏
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
        // The image fades from 10% to full opacity over 1000 ms, and the handler below then waits
        // another 1000 ms, so the routing decision comes about two seconds after start.
        aa.setDuration(1000);
        iv_splash.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // The no-argument Handler binds to the looper of the current thread;
                // onAnimationEnd runs on the main thread, so the delayed runnable also runs there
                // and can show the dialog.
                new Handler().postDelayed(() -> {
                    // Defaults to true, so a missing key counts as a first launch; the flag
                    // becomes false only when the user taps the dialog's confirm button.
                    if (PreferenceUtils.getBoolean("isFirstUse", true)) {
                       initDialog();

                    } else{
                        mobVerf();
                        //初始化用户信息
                        initUser();
                    }
                }, 1000);
            }
        });
    }
    private void initUser(){
        UserInfo userinfo = SharedPreferencesUtils.getUserInfo(getApplicationContext());
        // A null or empty token skips the network call and goes straight to the login screen
        // through the else branch.
        if (userinfo.getToken()!=null&&!"".equals(userinfo.getToken())){
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("token", userinfo.getToken());
             // The token is sent as a JSON body of the form {"token": value}; both callbacks post
             // their work through ThreadUtil.runOnUIThread before touching the UI or starting
             // activities.
             OkhttpMananger.getInstance().postJson("https://api.example/prod-api/app/login/token", JSON.toJSONString(paramsMap), new OkhttpMananger.MyCallBack() {
                @Override
                public void onFailure(String errorMsg) {
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a failed request the user sees a toast and is sent to login, and
                            // the splash finishes.
                            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                @Override
                public void onSuccess(String json) {
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("userinfo",json);
                            UserInfo user=JsonToUser.getUser(json);
                            // A null result from JsonToUser means the response held no usable
                            // user, which leads to the login screen below.
                            if (user!=null){
                                Config.userInfo=user;
                                // The old record is deleted before the new one is saved, so the
                                // stored user info is replaced rather than merged.
                                SharedPreferencesUtils.deleteUserInfo(getApplicationContext());
                                SharedPreferencesUtils.setUserInfo(getApplicationContext(), Config.userInfo);
                                //本地设置了图案密码时先进行解锁
                                String patternPassword=SharedPreferencesUtils.getString(getApplicationContext(), "patternpassword", "");
                                // A non-empty stored pattern password routes to
                                // CheckPasswordActivity first; the return skips the shared finish
                                // call below, so finish runs exactly once on every path.
                                if (!patternPassword.equals("")){
                                    Intent intent = new Intent(SplashActivity.this, CheckPasswordActivity.class);
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                                else{
                                    Intent intent = new Intent(SplashActivity.this, aMainActivity.class);
                                    startActivity(intent);
                                }

                            }else {
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                            // Finishes the splash after either the main-screen or the login-screen
                            // start.
                            finish();
                        }
                    });
                }
            });
        }else {
            Intent intent = new Intent(this, LoginActivity.class);
            this.startActivity(intent);
            finish();
        }
    }

/**
 * Requests page 1 of the diary list, 10 items, ordered by "oid" ascending, with the token sent as
 * a header; Config.userInfo must already be set or reading the token fails.
 */
private void initDiaryData(){
    Map<String,String> headers=new HashMap<>();
    headers.put("token", Config.userInfo.getToken());
    Map<String, String> params = new HashMap<>();
    params.put("pageNum",String.valueOf(1));
    params.put("pageSize",String.valueOf(10));
    params.put("orderByColumn","oid");
    params.put("isAsc","asc");
    OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://api.example/prod-api/app/diary/listinit", params),headers, new OkhttpMananger.MyCallBack() {
        @Override
        public void onFailure(String errorMsg) {
            ThreadUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
        @Override
        public void onSuccess(String json) {

            List<DiaryProviderMultiEntity> diarys = JsonToDiary.getDiarys(json);
            if (diarys!=null){
                diarys.size();
            }

        }
    });

}






    //////////////////////////////////****政策部分****///////////////////////////////////////////////////
    /**
     * 政策弹窗
     */
    private void initDialog() {

        // Builds the consent dialog with a title, a cancel label and a confirm label; it is set
        // not to react to touches outside it.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this)
                .setTitle("服务协议和隐私政策")
                .setCancel("暂不使用").setConfirm("同意");
        ConfirmDialog confirmDialog = builder.build();
        confirmDialog.setOutsideTouchable(false);
        TextView tvContent = confirmDialog.getTvContent();
        // LinkMovementMethod is required for the ClickableSpans below to receive taps inside the
        // TextView.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        StringBuilder content = new StringBuilder()
                .append("请你务必仔细阅读、充分理解“服务协议”和“隐私政策”各条款。包含但不限于：为了向你保障你和其他用户的权益，以及提高你的使用体验，在你登录后需要保存你的用户名、密码等相关的账号信息。你也可以不进行注册登录，只对信息进行查看。")
                .append("\n")
                .append("你可阅读")
                .append("《服务协议》")
                .append("和")
                .append("《隐私政策》")
                .append("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        SpannableString spannable = new SpannableString(content.toString());
        // Indices come from the StringBuilder, which holds the same text as the spannable, so they
        // line up. The earlier mention of the agreement uses “” quotes, so indexOf finds the
        // bracketed title in the second paragraph. Each bracketed title is six characters,
        // counting both brackets, which is why every span ends at index + 6.
        int indexXy = content.indexOf("《服务协议》");
        int indexYs = content.indexOf("《隐私政策》");
        // Parsed as ARGB, so the leading FF makes this blue fully opaque.
        int blue= Color.parseColor("#FF4E96FF");
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the underline is turned off here; the link color comes from the
                // ForegroundColorSpan on the same range.
                ds.setUnderlineText(false);//去掉下划线
            }

            @Override
            public void onClick(View widget) {
                startXieyi();
            }
        }, indexXy, indexXy + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(blue), indexXy, indexXy + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去掉下划线
            }

            @Override
            public void onClick(View widget) {
                startYinsi();
            }
        }, indexYs, indexYs + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(blue), indexYs, indexYs + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannable);
        confirmDialog.setOnClickListener(new ConfirmDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                // Saving false makes later launches skip the dialog; the calls that follow are the
                // same ones a returning launch makes.
                PreferenceUtils.putBoolean("isFirstUse", false);
                mobVerf();
                //初始化用户信息
                initUser();
            }

            @Override
            public void onCancel() {
                // Declining only closes the splash without saving the flag, so the dialog appears
                // again on the next launch.
                finish();
            }
        });

        // Sets this activity window's alpha to 0.5, so the screen behind the centered dialog shows
        // at half opacity.
        setBackGroundLevel(0.5f);
        // The dialog is anchored to the R.id.main view and centered with zero offsets.
        confirmDialog.showAtLocation(findViewById(R.id.main), Gravity.CENTER, 0, 0);

    }

    /**
     * Writes the level straight into the window attributes' alpha, where 1.0 is opaque and 0.0 is
     * fully transparent.
     */
    public void setBackGroundLevel(float level) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = level;
        window.setAttributes(params);
    }

    /**
     * Opens WebActivity with the agreement's title and page URL passed as extras under "title" and
     * "url".
     */
    private void startXieyi() {
        Intent intent = new Intent(SplashActivity.this, WebActivity.class);
        intent.putExtra("sort", "service");
        intent.putExtra("title", "服务协议");
        intent.putExtra("url", "http://www.example/docs/xieyi.html");
        startActivity(intent);
    }

    private void startYinsi() {
        Intent intent = new Intent(SplashActivity.this, WebActivity.class);
        // Uses the same "service" sort value as startXieyi; only the title and the URL differ.
        intent.putExtra("sort", "service");
        intent.putExtra("title", "隐私政策");
        intent.putExtra("url", "http://www.example/docs/yinsi.html");
        startActivity(intent);
    }
}
