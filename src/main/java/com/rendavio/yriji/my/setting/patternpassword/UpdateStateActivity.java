/*
 * Shows the gesture-password settings as a one-section group list with two rows. Turning the
 * switch row off clears the pattern saved under "patternpassword" and closes the screen. The
 * chevron row opens SetPasswordActivity to draw a new pattern. A shared click listener tells the
 * rows apart by their displayed text.
 */
package com.rendavio.yriji.my.setting.patternpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rendavio.yriji.R;
import com.rendavio.yriji.utils.SharedPreferencesUtils;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.io.UnsupportedEncodingException;

public class UpdateStateActivity extends AppCompatActivity {

    private TextView tv_title;
    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_state);
        this.iv_back=this.findViewById(R.id.iv_back);
        this.iv_more=this.findViewById(R.id.iv_more);
        this.tv_title=this.findViewById(R.id.tv_title);

        iv_more.setVisibility(View.GONE);
        tv_title.setText("手势密码");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置StatusBar
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);


        // Builds the list only after the title bar and status bar are set up.
        initGroupListView();
    }

    private QMUIGroupListView mGroupListView;

    private void initGroupListView() {

        mGroupListView = findViewById(R.id.groupListView);
        // Clearing first means a repeated call rebuilds the section instead of adding a second
        // copy.
        mGroupListView.removeAllViews();
        // 每个 item 的高度
        int itemHeight = QMUIResHelper.getAttrDimen(this, R.attr.qmui_list_item_height);
        // 第一项：开关，关闭即清除手势密码
        QMUICommonListItemView itemEnable=mGroupListView.createItemView("启用手势密码");
        itemEnable.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        // The switch is turned on before the listener is attached, so this does not fire it. The
        // first user change is therefore always a switch to off.
        itemEnable.getSwitch().setChecked(true);
        itemEnable.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    // An empty string stands for no pattern, and PatternHelper.validateForChecking
                    // never accepts a drawing against it.
                    SharedPreferencesUtils.putString(getApplicationContext(),"patternpassword", "");
                    UpdateStateActivity.this.finish();
                } catch (UnsupportedEncodingException e) {
                }
            }
        });
        // 第二项：修改手势密码
        QMUICommonListItemView itemChange = mGroupListView.createItemView(null, "修改手势密码", null,
                QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON,
                itemHeight);
        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 假设所有的 item 的点击事件都在这里处理，需要针对某个 item 作特殊处理的，去掉 if 即可
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    // Matching on the row text means this string must change with the row's title.
                    // The switch row shares the listener, but its text never matches, so taps on
                    // it do nothing here.
                    if("修改手势密码".equals(text))
                    {
                        Intent intent = new Intent(UpdateStateActivity.this, SetPasswordActivity.class);
                        intent.putExtra("sort", "add");
                        startActivity(intent);
                    }
                }
            }
        };
        // 左侧图标的宽度
        int iconWidth = QMUIDisplayHelper.dp2px(this, 20);

        // Both rows go into one section with a 16 dp left inset on the separator between them, and
        // the section is then added to the cleared list.
        QMUIGroupListView.newSection(this)
                .setLeftIconSize(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemEnable, onItemClickListener)
                .addItemView(itemChange, onItemClickListener)
                .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                .addTo(mGroupListView);
    }
}
