/*
 * Binds a diary card that shows the date split into day, month and weekday, along with title,
 * counters, creation time, location, weather, a public/private icon and up to two images, and
 * opens a detail screen on tap. convert first resets the image views. It then picks a path by how
 * many comma-separated entries imgPath holds: one is downloaded on a background thread into
 * iv_book, and two or three go through Glide into two thumbnails. Background results return to the
 * UI thread and are applied only if the row's tag still matches.
 */
package com.rendavio.yriji.recyclerview.adapter.multi.provider;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.DiaryDetailActivity;
import com.rendavio.yriji.activity.aDiaryDetailOtherActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.Hit2String;
import com.rendavio.yriji.utils.StringUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class ImgItem2Provider extends BaseItemProvider<DiaryProviderMultiEntity> {
    private TextView tv_title;
    private TextView tv_subject;
    private TextView tv_day;
    private TextView tv_month;
    private TextView tv_week;
    private QMUIRadiusImageView iv_book;
    private QMUIRadiusImageView iv_img1;
    private QMUIRadiusImageView iv_img2;
    private TextView tv_hits, tv_time, tv_address, tv_weather,tv_recommend,tv_goods;
    private ImageView iv_sort;//公开私密

    @Override
    public int getItemViewType() {
        // Item type 3 routes entries here; it must differ from 1, 4 and 5 used by the sibling
        // providers.
        return 3; //设置唯一标识
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_image_view2;
    }

    @Override
    public void convert(BaseViewHolder helper, DiaryProviderMultiEntity data) {

        tv_day = (TextView) helper.findView(R.id.tv_day);
        // getDay and getMonth are unboxed with intValue, so both must be non-null.
        tv_day.setText(StringUtils.autoGenericCode(data.getDay().intValue(),2L));

        tv_month = (TextView) helper.findView(R.id.tv_month);
        tv_month.setText(StringUtils.autoGenericCode(data.getMonth().intValue(),2L));

        tv_week = (TextView) helper.findView(R.id.tv_week);
        tv_week.setText(data.getWeek());
        tv_title = (TextView) helper.findView(R.id.tv_title);
        tv_subject = (TextView) helper.findView(R.id.tv_subject);
        tv_hits = (TextView) helper.findView(R.id.tv_hits);
        tv_recommend = (TextView) helper.findView(R.id.tv_recommend);
        tv_goods = (TextView) helper.findView(R.id.tv_goods);

        //对第二种布局的View进行赋值
        String title = data.getTitle();

        String subject = data.getSubject();


        // An empty title takes the subject's first 10 characters, or the whole subject if it is
        // shorter, so the title view is not left blank when the subject has text.
        if (title == null || "".equals(title)) {
            if (subject.length() > 10) {
                title = subject.substring(0, 10);
            } else {
                title = subject;
            }
        }

        tv_title.setText(title);
        tv_subject.setText(subject);
        tv_hits.setText(Hit2String.hits(data.getHits()));
        tv_recommend.setText(Hit2String.hits(data.getComments()));
        tv_goods.setText(Hit2String.hits(data.getGoods()));


        iv_book = (QMUIRadiusImageView) helper.findView(R.id.iv_book);
        iv_img1 = (QMUIRadiusImageView) helper.findView(R.id.iv_img1);
        iv_img2 = (QMUIRadiusImageView) helper.findView(R.id.iv_img2);
        // iv_book stays hidden unless the single-image download below completes for this same row,
        // and the Glide clears cancel thumbnail loads started for whatever diary the row showed
        // before.
        iv_book.setVisibility(View.GONE);
        Glide.with(getContext()).clear(iv_img1);
        Glide.with(getContext()).clear(iv_img2);
        tv_time = helper.findView(R.id.tv_time);
        // Only the clock time is shown, as HH:mm, for example 14:05; the date appears in the day
        // and month views.
        tv_time.setText(DateFormat.format(DateFormat.StringToDate(data.getCreatetime()), "HH:mm"));
        tv_address = helper.findView(R.id.tv_address2);
        if (data.getLocation() != null) {
            tv_address.setText(data.getLocation());
        }
        tv_weather = helper.findView(R.id.tv_weather);
        if (data.getWeather() != null) {
            tv_weather.setText(data.getWeather());
        }
        iv_sort = (ImageView) helper.findView(R.id.iv_sort);
        // Any sort value other than "公开", including null, gets the private icon.
        if ("公开".equals(data.getSort())) {
            iv_sort.setImageResource(R.drawable.gongkai);
        } else {
            iv_sort.setImageResource(R.drawable.simi);
        }

        final String imgPath = data.getImgPath();
        // The row keeps the paths it shows, so a download that returns after the row was reused
        // for another diary is dropped.
        helper.itemView.setTag(imgPath);
        // A null or empty imgPath leaves iv_book hidden and the thumbnails cleared, as set above.
        if (imgPath == null || "".equals(imgPath)) {

        } else {
            // String.split drops trailing empty entries, so "a.jpg,b.jpg," counts as 2 paths and
            // takes the thumbnail branch.
            final String[] imgs = imgPath.split(",");
            int len = imgs.length;
            if (len == 1) {
                // getURLimage returns the bitmap synchronously, so it is called on a new thread
                // and only the view update is posted back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Bitmap bitmap = UrlUtils.getURLimage(imgs[0]);
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // 此处的各项调用方法，详见 BaseQuickAdapter 引用的 BaseViewHolder 类
                                if (imgPath.equals(helper.itemView.getTag())) {
                                    helper.setImageBitmap(R.id.iv_book, bitmap);
                                    helper.setVisible(R.id.iv_book, true);
                                }
                            }
                        });
                    }
                }).start();
            } else if (len < 4) {
                // Two or three paths load only the first two; a third path is not displayed by
                // this layout.
                Glide.with(getContext())
                        .load(imgs[0])
                        .into(iv_img1);
                Glide.with(getContext())
                        .load(imgs[1])
                        .into(iv_img2);
            }
        }
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        return true;
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        // No child view has an action; the tv_content case and the default both do nothing.
        switch (view.getId()) {
            case R.id.tv_content:
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        Intent intent = new Intent(getContext(), DiaryDetailActivity.class);
        // The user's own diaries open DiaryDetailActivity and others open
        // aDiaryDetailOtherActivity. Both data.getUserId() and Config.userInfo must be non-null.
        if (!data.getUserId().equals(Config.userInfo.getUserId())) {
            intent = new Intent(getContext(), aDiaryDetailOtherActivity.class);
        }
        // The extras are all strings, so a receiver reads oid and position with getStringExtra and
        // parses diary back from fastjson text.
        intent.putExtra("oid", String.valueOf(data.getOid()));
        intent.putExtra("diary", JSON.toJSONString(data));
        intent.putExtra("position", String.valueOf(position));
        getContext().startActivity(intent);
    }
}
