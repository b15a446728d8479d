/*
 * Base for activities. onCreate sets the subclass's layout, binds its views, then calls initView
 * and initData in that order, and onDestroy releases the binding.
 */
package com.rendavio.yriji.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 页面基类：设置布局，用 ButterKnife 绑定 @BindView 字段（工程里的 *_ViewBinding 类），再依次 initView、initData
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be in place before bind, which searches the window for the required
        // views.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder stays null if onCreate stopped before bind. Nulling it afterward stops a second
        // unbind, which the binding rejects with an exception.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();
}
