/*
 * Lets the user record a new gesture pattern by drawing it twice. Each completed drawing goes
 * through PatternHelper.validateForSetting, whose isOk and message set the locker, indicator and
 * text colours. The screen closes in onClear only after two drawings matched and the digest was
 * saved. The back button closes it at any time without saving.
 */
package com.rendavio.yriji.my.setting.patternpassword;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.rendavio.yriji.R;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.github.ihsg.patternlocker.PatternIndicatorView;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SetPasswordActivity extends AppCompatActivity {

    private PatternIndicatorView patternIndicatorView;
    private PatternLockerView patternLockerView;
    /**
     * One helper per screen instance, so a first drawing held in tmpPwd is lost if the screen is
     * recreated.
     */
    private PatternHelper patternHelper;
    private TextView textMsg;
    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        patternHelper = new PatternHelper();

        this.iv_back=this.findViewById(R.id.iv_back);
        this.iv_more=this.findViewById(R.id.iv_more);
        this.tv_title=this.findViewById(R.id.tv_title);
        
        this.textMsg = this.findViewById(R.id.textMsg);

        this.textMsg.setText("手势密码");

        this.patternIndicatorView = this.findViewById(R.id.patternIndicatorView);

        this.patternLockerView = this.findViewById(R.id.patternLockerView);

        this.patternLockerView.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView view) {
            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> hitCellIds) {
            }

            @Override
            public void onComplete(PatternLockerView view, List<Integer> hitCellIds) {
                try {
                    // If saving throws, the view updates below are skipped and the previous
                    // message and colours stay in place.
                    patternHelper.validateForSetting(getApplicationContext(), hitCellIds);
                    view.updateStatus(!patternHelper.isOk);
                    patternIndicatorView.updateState(hitCellIds, !patternHelper.isOk);
                    updateMsg();
                } catch (UnsupportedEncodingException e) {

                }
            }

            @Override
            public void onClear(PatternLockerView view) {
                // Runs after the pattern is cleared and reads the isFinish set by the last
                // onComplete.
                finishIfNeeded();
            }

        });

        // The title bar's extra button is hidden; only back and the title are used here.
        iv_more.setVisibility(View.GONE);
        tv_title.setText("设置手势密码");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置StatusBar
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);
    }

    private void updateMsg() {
        textMsg.setText(patternHelper.message);
        if (patternHelper.isOk) {
            // Accepted steps, including the first of the two drawings, show in primary colour;
            // rejected ones show in red.
            textMsg.setTextColor(ContextCompat.getColor(this, R.color.primary));
        } else {
            textMsg.setTextColor(ContextCompat.getColor(this, R.color.qmui_config_color_red));
        }
    }

    private void finishIfNeeded() {
        // No result is set before closing, so the calling screen learns nothing directly about the
        // new pattern.
        if (patternHelper.isFinish) {
            this.finish();
        }
    }
}
