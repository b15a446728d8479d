/*
 * Binds a diary card like ImgItem2Provider's but with up to four thumbnails, showing date parts,
 * title, counters, time, location, weather and a visibility icon, with images chosen by how many
 * comma-separated paths imgPath holds. One path is fetched on a background thread into iv_book.
 * Two or three are fetched together on one background thread into the first two thumbnails, and
 * four or more load through Glide into all four. Thread results are posted to the UI thread and
 * applied only while the card's tag still equals the paths it was bound with. A tap opens the
 * owner's or the other-user detail screen.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImgItem4Provider extends BaseItemProvider<DiaryProviderMultiEntity> {
    private TextView tv_title;
    private TextView tv_subject;
    private TextView tv_day;
    private TextView tv_month;
    private TextView tv_week;
    private QMUIRadiusImageView iv_book;
    private QMUIRadiusImageView iv_img1;
    private QMUIRadiusImageView iv_img2;
    private QMUIRadiusImageView iv_img3;
    private QMUIRadiusImageView iv_img4;

    private  List<String> listImgs;
    private TextView tv_hits,tv_time,tv_address,tv_weather,tv_recommend,tv_goods;
    private ImageView iv_sort;//公开私密

    @Override
    public int getItemViewType() {
        // Item type 5 routes entries here; it must stay distinct from 1, 3 and 4.
        return 5; //设置唯一标识
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_image_view4;
    }

    @Override
    public void convert(BaseViewHolder helper, DiaryProviderMultiEntity data) {

        // Each convert re-fetches every view from the holder before use, since the fields are
        // shared by all cards this provider binds and keep only the last card's views.
        tv_day = (TextView) helper.findView(R.id.tv_day);
        // intValue unboxes the day and month, so both must be non-null.
        tv_day.setText(StringUtils.autoGenericCode(data.getDay().intValue(),2L));

        tv_month = (TextView) helper.findView(R.id.tv_month);
        tv_month.setText(StringUtils.autoGenericCode(data.getMonth().intValue(),2L));

        tv_week =  (TextView) helper.findView(R.id.tv_week);
        tv_week.setText(data.getWeek());

        tv_title = (TextView) helper.findView(R.id.tv_title);
        tv_subject =(TextView) helper.findView(R.id.tv_subject);
        tv_hits = (TextView) helper.findView(R.id.tv_hits);
        tv_recommend = (TextView) helper.findView(R.id.tv_recommend);
        tv_goods = (TextView) helper.findView(R.id.tv_goods);

        String title = data.getTitle();
        String subject = data.getSubject();
        // An empty title becomes the subject's first 10 characters; a 4-character subject is used
        // whole.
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

        tv_time = (TextView) helper.findView(R.id.tv_time);
        // The card shows only the HH:mm part of createtime, such as 09:30.
        tv_time.setText(DateFormat.format(DateFormat.StringToDate(data.getCreatetime()), "HH:mm"));
        tv_address = (TextView) helper.findView(R.id.tv_address2);
        if(data.getLocation()!=null ){
            tv_address.setText(data.getLocation());
        }
        tv_weather = (TextView) helper.findView(R.id.tv_weather);
        if(data.getWeather()!=null ){
            tv_weather.setText(data.getWeather());
        }
        iv_sort =(ImageView) helper. findView(R.id.iv_sort);
        // Only the exact value "公开" gets the public icon; null or any other value shows the
        // private one.
        if("公开".equals(data.getSort())){
            iv_sort.setImageResource(R.drawable.gongkai);
        }else{
            iv_sort.setImageResource(R.drawable.simi);
        }

        iv_img1 = (QMUIRadiusImageView) helper.findView(R.id.iv_img1);
        iv_img2 = (QMUIRadiusImageView) helper.findView(R.id.iv_img2);
        iv_img3 = (QMUIRadiusImageView) helper.findView(R.id.iv_img3);
        iv_img4 = (QMUIRadiusImageView) helper.findView(R.id.iv_img4);
        iv_book = (QMUIRadiusImageView) helper.findView(R.id.iv_book);
        // A reused card drops the previous diary's images: iv_book is hidden until its bitmap is
        // set again, and each thumbnail is emptied and its pending load cancelled.
        iv_book.setVisibility(View.GONE);
        for (QMUIRadiusImageView iv : new QMUIRadiusImageView[]{iv_img1, iv_img2, iv_img3, iv_img4}) {
            Glide.with(getContext()).clear(iv);
            iv.setImageDrawable(null);
        }
        listImgs = new ArrayList<>();
        final String imgPath = data.getImgPath();
        // The card keeps the paths it shows, so a download that returns after the card was reused
        // for another diary is dropped.
        helper.itemView.setTag(imgPath);
        // A null or empty imgPath leaves every thumbnail empty and iv_book hidden, as reset above.
        if(imgPath==null || "".equals(imgPath)){

        }else{
            // split drops trailing empty entries, so "a,b,c," counts as 3 paths and takes the
            // two-thumbnail thread branch.
            final String[] imgs =  imgPath.split(",");
            listImgs = Arrays.asList(imgs);
            int len = imgs.length;
            if(len==1){
                // getURLimage hands back the bitmap synchronously, so it runs on a new thread and
                // only the view writes are posted to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Bitmap bitmap = UrlUtils.getURLimage(imgs[0]);
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // 此处的各项调用方法，详见 BaseQuickAdapter 引用的 BaseViewHolder 类
                                if (imgPath.equals(helper.itemView.getTag())) {
                                    // setVisible(true) undoes the GONE set on iv_book at the start
                                    // of convert.
                                    helper.setImageBitmap(R.id.iv_book, bitmap);
                                    helper.setVisible(R.id.iv_book, true);
                                }
                            }
                        });
                    }
                }).start();
            }else if(len<4){
                // Both downloads run one after the other on a single thread and are applied
                // together, so neither thumbnail appears until both have returned; a third path is
                // not shown.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap1 = UrlUtils.getURLimage(imgs[0]);
                        Bitmap bitmap2 = UrlUtils.getURLimage(imgs[1]);
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // 此处的各项调用方法，详见 BaseQuickAdapter 引用的 BaseViewHolder 类
                                if (imgPath.equals(helper.itemView.getTag())) {
                                    helper.setImageBitmap(R.id.iv_img1, bitmap1);
                                    helper.setVisible(R.id.iv_img1, true);
                                    helper.setImageBitmap(R.id.iv_img2, bitmap2);
                                    helper.setVisible(R.id.iv_img2, true);
                                }
                            }
                        });
                    }
                }).start();
            }else if(len>=4){
                // Four or more paths show the first four through Glide, and any beyond the fourth
                // are ignored. Glide ties each request to its view, so the clear on the next bind
                // cancels these loads.
                Glide.with(getContext())
                        .load(imgs[0])
                        .into(iv_img1);
                Glide.with(getContext())
                        .load(imgs[1])
                        .into(iv_img2);
                Glide.with(getContext())
                        .load(imgs[2])
                        .into(iv_img3);
                Glide.with(getContext())
                        .load(imgs[3])
                        .into(iv_img4);
            }
        }

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        // Returning true marks the long press as consumed without any action.
        return true;
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        Intent intent = new Intent(getContext(), DiaryDetailActivity.class);
        // The user's own diaries open DiaryDetailActivity and others open
        // aDiaryDetailOtherActivity. Both data.getUserId() and Config.userInfo must be non-null.
        if (!data.getUserId().equals(Config.userInfo.getUserId())) {
            intent = new Intent(getContext(), aDiaryDetailOtherActivity.class);
        }
        // All three extras are strings: the id and position via String.valueOf, and the entity as
        // fastjson JSON text.
        intent.putExtra("oid", String.valueOf(data.getOid()));
        intent.putExtra("diary", JSON.toJSONString(data));
        intent.putExtra("position", String.valueOf(position));
        getContext().startActivity(intent);
    }
}
