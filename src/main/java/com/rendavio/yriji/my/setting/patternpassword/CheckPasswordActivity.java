/*
 * Gates entry behind the saved gesture pattern. Each finished drawing goes to a PatternHelper,
 * whose isOk, isFinish and message fields then set the locker, the indicator and the text.
 * onComplete sets that result and onClear reads it. A match opens aMainActivity. A final failure
 * stores the current time under "lasterrodate" and closes the screen. While that time is under 30
 * minutes old, the next launch shows a lock message and disables drawing.
 */
package com.rendavio.yriji.my.setting.patternpassword;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.rendavio.yriji.R;
import com.rendavio.yriji.activity.aMainActivity;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.SharedPreferencesUtils;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.github.ihsg.patternlocker.DefaultIndicatorNormalCellView;
import com.github.ihsg.patternlocker.DefaultLockerNormalCellView;
import com.github.ihsg.patternlocker.DefaultStyleDecorator;
import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.github.ihsg.patternlocker.PatternIndicatorView;
import com.github.ihsg.patternlocker.PatternLockerView;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

/**
 * 手势解锁验证页
 */
public class CheckPasswordActivity extends AppCompatActivity {

    private PatternLockerView patternLockerView;
    /**
     * Created fresh in onCreate, so its failure count and flags last only as long as this screen
     * instance, while the lock time persists in preferences.
     */
    private PatternHelper patternHelper;
    private PatternIndicatorView patternIndicatorView;
    private TextView textMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_password);

        patternHelper = new PatternHelper();

        this.textMsg = this.findViewById(R.id.textMsg);
        this.textMsg.setText("手势密码");
        this.patternIndicatorView = this.findViewById(R.id.patternIndicatorView);
        this.patternLockerView = this.findViewById(R.id.patternLockerView);

        // 上次错误次数用尽后锁定 30 分钟
        String lasterro=SharedPreferencesUtils.getString(getApplicationContext(),"lasterrodate","");
        if(!lasterro.equals(""))
        {
            // Minutes left are 30 minus the whole minutes since the stored failure, with integer
            // division dropping the remainder: a failure 12.9 minutes ago gives 30 - 12 = 18. Zero
            // or less leaves the screen usable. The string must parse with the same DateFormat
            // pattern that finishIfNeeded used to write it.
            Long lock=30L-(new Date().getTime()-DateFormat.StringToDate(lasterro).getTime())/1000/60;
            if(lock>0)
            {
                this.textMsg.setText("账户已锁定，请"+lock+"分钟后再登录！");
                this.textMsg.setTextColor(ContextCompat.getColor(this, R.color.qmui_config_color_red));
                // The lock is checked only here, once per creation, so the minutes shown do not
                // count down while the screen stays open.
                this.patternLockerView.setEnabled(false);
            }
        }

        //设置指示器的颜色
        DefaultStyleDecorator indicatorStyleDecorator = ((DefaultIndicatorNormalCellView) this.patternIndicatorView.getNormalCellView()).getStyleDecorator();
        indicatorStyleDecorator.setNormalColor(ContextCompat.getColor(this, R.color.white));
        indicatorStyleDecorator.setFillColor(ContextCompat.getColor(this, R.color.primary));
        indicatorStyleDecorator.setHitColor(ContextCompat.getColor(this, R.color.white));
        indicatorStyleDecorator.setErrorColor(ContextCompat.getColor(this, R.color.qmui_config_color_red));

        //设置手势解锁的颜色和事件
        DefaultStyleDecorator lockerStyleDecorator = ((DefaultLockerNormalCellView) this.patternLockerView.getNormalCellView()).getStyleDecorator();
        lockerStyleDecorator.setNormalColor(ContextCompat.getColor(this, R.color.white));
        lockerStyleDecorator.setFillColor(ContextCompat.getColor(this, R.color.primary));
        lockerStyleDecorator.setHitColor(ContextCompat.getColor(this, R.color.white));
        lockerStyleDecorator.setErrorColor(ContextCompat.getColor(this, R.color.qmui_config_color_red));
        patternLockerView.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView view) {
            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> hitCellIds) {
            }

            @Override
            public void onComplete(PatternLockerView view, List<Integer> hitCellIds) {
                // Validation updates the helper's fields first. The three calls after it read isOk
                // and message, and passing !isOk draws the pattern in its error colour on both
                // views.
                patternHelper.validateForChecking(getApplicationContext(), hitCellIds);
                view.updateStatus(!patternHelper.isOk);
                patternIndicatorView.updateState(hitCellIds, !patternHelper.isOk);
                updateMsg();
            }

            @Override
            public void onClear(PatternLockerView view) {
                // isFinish was set by the preceding onComplete, so nothing happens here until a
                // match or the last allowed failure.
                finishIfNeeded();
            }

        });

        //设置StatusBar
        StatusBarUtils.setAndroidNativeLightStatusBar(this, false);
        StatusBarUtils.setStatusBarColor(this, R.color.primary);
    }

    private void updateMsg() {
        textMsg.setText(patternHelper.message);
        if (patternHelper.isOk) {
            textMsg.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            textMsg.setTextColor(ContextCompat.getColor(this, R.color.qmui_config_color_red));
        }
    }

    /**
     * Success replaces this screen with aMainActivity. A final failure records the time so
     * onCreate can apply the 30-minute lock, then closes without opening anything. If writing the
     * time throws, the screen still closes but no lock is recorded.
     */
    private void finishIfNeeded() {
        if (patternHelper.isFinish) {
            if (patternHelper.isOk) {
                this.startActivity(new Intent(this, aMainActivity.class));
                this.finish();
            } else {
                try {
                    SharedPreferencesUtils.putString(getApplicationContext(),"lasterrodate", DateFormat.DateToString(new Date()));
                } catch (UnsupportedEncodingException e) {
                }
                this.finish();
            }
        }
    }
}
