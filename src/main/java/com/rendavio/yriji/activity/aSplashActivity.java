/*
 * Records the screen's pixel width and height in static Config fields for other screens to read,
 * keeps the screen on, and then moves straight on to aMainActivity. It calls finish() on itself,
 * so Back from the main screen does not come back here.
 */
package com.rendavio.yriji.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.rendavio.yriji.R;
import com.rendavio.yriji.base.BaseActivity;
import com.rendavio.yriji.constant.Config;

public class aSplashActivity extends BaseActivity {

    @Override
    protected void initView() {
        //不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The splash hands over to the main screen at once and shows no delay or animation.
        Intent intent = new Intent(aSplashActivity.this, aMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both values are in raw pixels and are stored in static fields that other screens can
        // read later.
        Config.screenHeightpx = dm.heightPixels;
        Config.screenWidthpx = dm.widthPixels;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_a_splash;
    }
}
