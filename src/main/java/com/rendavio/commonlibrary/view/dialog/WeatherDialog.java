/*
 * A focusable popup that lets the user pick a weather type from a four-column grid of twelve fixed
 * label and icon entries. The chosen label is written into a TextView supplied by the caller. The
 * constructor stores the context and that TextView, configures the window, and then builds the
 * entry list. It passes the list, the TextView and the popup itself to RecyclerviewAdapter, which
 * fills in the text and dismisses the popup when a cell is tapped. Dismissal resets an Activity
 * context's window alpha to 1.
 */
package com.rendavio.commonlibrary.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.rendavio.commonlibrary.R;
import com.rendavio.commonlibrary.view.dialog.adapter.RecyclerviewAdapter;
import com.rendavio.commonlibrary.view.dialog.model.TitleIcon;

import java.util.ArrayList;
import java.util.List;

public class WeatherDialog extends PopupWindow {
    private TextView mtvWeather;
    private View mRootView;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private RecyclerviewAdapter recyclerviewAdapter;
    public WeatherDialog(Context context, TextView tvWeather) {
        super(context);
        mContext=context;
        // Kept only to pass to the adapter, which overwrites its text on selection.
        mtvWeather=tvWeather;
        init();
        initView();
    }

    private void init() {
        mRootView= LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_center,null);
        setContentView(mRootView);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        setAnimationStyle(R.style.ANIM_DIALOG);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the two bottom popups, this one takes input focus when shown.
        setFocusable(true);
        // Sets the Activity window back to full opacity whenever the popup closes, whether by a
        // cell tap or an outside touch.
        setOnDismissListener(() -> {
            if (mContext instanceof Activity) {
                Window window = ((Activity) mContext).getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.alpha = 1f;
                window.setAttributes(wl);
            }
        });
    }


    private void initView() {
        mRecyclerView=mRootView.findViewById(R.id.rv_list);
        // The order of additions is the grid's display order. The title string added here is
        // exactly what gets copied into the target TextView.
        List<TitleIcon> weathers = new ArrayList<>();
        weathers.add(new TitleIcon("晴",R.drawable.iv_weather_qing));
        weathers.add(new TitleIcon("多云",R.drawable.iv_weather_duoyun));
        weathers.add(new TitleIcon("阴",R.drawable.iv_weather_yin));
        weathers.add(new TitleIcon("雨",R.drawable.iv_weather_yu));
        weathers.add(new TitleIcon("大雨",R.drawable.iv_weather_dayu));
        weathers.add(new TitleIcon("阵雨",R.drawable.iv_weather_zhenyu));
        weathers.add(new TitleIcon("雪",R.drawable.iv_weather_xue));
        weathers.add(new TitleIcon("大雪",R.drawable.iv_weather_daxue));
        weathers.add(new TitleIcon("风",R.drawable.iv_weather_feng));
        weathers.add(new TitleIcon("雾",R.drawable.iv_weather_wu));
        weathers.add(new TitleIcon("霾",R.drawable.iv_weather_mai));
        weathers.add(new TitleIcon("沙尘",R.drawable.iv_weather_shachen));
        // The adapter receives this popup so that a tap on a cell can close it.
        recyclerviewAdapter = new  RecyclerviewAdapter(mContext,weathers,mtvWeather,this);

        // Four vertical columns, so the twelve entries fill three rows.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(recyclerviewAdapter);
    }
}
