/*
 * Binds one diary entry into a feed row that shows one large picture, two thumbnails or four,
 * chosen by how many comma-separated paths the entry holds. convert first rebinds the text, the
 * relative time, the follow button and the avatar. It then resets every image view before loading
 * anything. One path, or two to three paths, are downloaded on a background thread and applied
 * only if the row's tag still equals this entry's path; four or more go through Glide into the
 * thumbnails. The view fields are reassigned on every convert call, so they hold only the latest
 * row's views. A tap opens the detail screen with the entry as JSON.
 */
package com.rendavio.yriji.recyclerview.adapter.multi.provider;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.activity.aDiaryDetailOtherActivity;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.Hit2String;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FindImgItem4Provider extends BaseItemProvider<DiaryProviderMultiEntity> {
    private TextView tv_nick;
    private TextView tv_myword;
    private TextView tv_title;
    private TextView tv_subject;
    private TextView tv_hits;
    private TextView tv_recommend;
    private TextView tv_goods;
    private QMUIRadiusImageView iv_head;
    private QMUIRoundButton bt_follow;

    private LinearLayout ll_location;
    private TextView tv_location;


    /**
     * The four thumbnails; the two-to-three-path case fills only the first two, and four or more
     * paths fill all four.
     */
    private QMUIRadiusImageView iv_img1;
    private QMUIRadiusImageView iv_img2;
    private QMUIRadiusImageView iv_img3;
    private QMUIRadiusImageView iv_img4;

    private QMUIRadiusImageView iv_book;

    /**
     * The latest bound entry's paths: a new empty list on each bind, replaced by a fixed-size list
     * over the split array when a path is present.
     */
    private List<String> listImgs;

    @Override
    public void convert(final BaseViewHolder helper, DiaryProviderMultiEntity item) {

        tv_title=helper.findView(R.id.tv_title);
        tv_subject=helper.findView(R.id.tv_subject);
        tv_hits=helper.findView(R.id.tv_hits);
        tv_recommend=helper.findView(R.id.tv_recommend);
        tv_goods=helper.findView(R.id.tv_goods);
        ll_location=helper.findView(R.id.ll_location);
        tv_location=helper.findView(R.id.tv_location);
        // Null, empty or "未设置" (not set) hides the location row; any other value shows it, so a
        // reused row always has its visibility reset.
        if(item.getLocation()==null||"未设置".equals(item.getLocation())||"".equals(item.getLocation())){
            ll_location.setVisibility(View.GONE);
        }else {
            ll_location.setVisibility(View.VISIBLE);
            tv_location.setText(item.getLocation());
        }

        String title=item.getTitle();
        String subject=item.getSubject();
        // An untitled entry takes the first ten characters of its subject, so "abcdefghijkl" gives
        // "abcdefghij"; a subject of ten characters or fewer is used whole. The subject's length
        // is read here without a null check.
        if(title==null||"".equals(title)){
            if (subject.length()>10){
                title=subject.substring(0,10);
            }else {
                title=subject;
            }
        }
        tv_title.setText(title);
        tv_subject.setText(subject);
        tv_hits.setText(Hit2String.hits(item.getHits()));
        tv_recommend.setText(Hit2String.hits(item.getComments()));
        tv_goods.setText(Hit2String.hits(item.getGoods()));


        iv_head=helper.findView(R.id.iv_head);
        tv_nick=helper.findView(R.id.tv_nick);
        tv_myword=helper.findView(R.id.tv_myword);
        bt_follow=helper.findView(R.id.bt_follow);

        tv_nick.setText(item.getNick());
        // Relative time within two days, otherwise the raw creation time
        boolean success = false;
        try {
            Date date = DateFormat.StringToDate(item.getCreatetime());
            long now = new Date().getTime();
            // Whole minutes, truncated: a post 150 minutes old gives 150/60 = 2 hours below; one
            // 1500 minutes old is under 2880 and shows one day. A future timestamp yields a
            // negative age and shows zero minutes.
            long age = (now - date.getTime())/1000/60;
            if (age < 60) {
                success = true;
                if (age > 0)
                    tv_myword.setText(age + "分钟前");
                else tv_myword.setText("0分钟前");
            } else if (age < (60 * 24)) {
                success = true;
                age = age / 60;
                tv_myword.setText(age + "小时前");
            } else if (age < (60 * 24 * 2)) {
                success = true;
                tv_myword.setText("1天前");
            }
        }catch (Exception e){
        }
        // A parse failure or an age of two days or more leaves success false, and the raw creation
        // string is shown.
        if (!success)tv_myword.setText(item.getCreatetime());
        // Only the value "男" (male) colors the nickname blue; no color is set in any other case.
        if("男".equals(item.getSex())){
            tv_nick.setTextColor(Color.rgb(23,171,227));
        }

        // A non-empty follow id disables the button with the text "已关注" (followed); otherwise it
        // reads "关注" (follow) and stays enabled.
        if(item.getFollowuserId()!=null&&!"".equals(item.getFollowuserId())){
            bt_follow.setText("已关注");
            bt_follow.setEnabled(false);
        }else {
            bt_follow.setText("关注");
            bt_follow.setEnabled(true);
        }
        // The avatar shows the app logo as both the loading and the failure image.
        Glide.with(getContext())
                .load(item.getHeadImg())
                .placeholder(R.drawable.logo2)
                .error(R.drawable.logo2)
                .into(iv_head);

        iv_img1 = helper.findView(R.id.iv_img1);
        iv_img2 = helper.findView(R.id.iv_img2);
        iv_img3 = helper.findView(R.id.iv_img3);
        iv_img4 = helper.findView(R.id.iv_img4);
        iv_book = helper.findView(R.id.iv_book);
        // A reused row drops the previous item's images: iv_book is hidden until its bitmap is
        // set again, and each thumbnail is emptied and its pending load cancelled.
        iv_book.setVisibility(View.GONE);
        for (QMUIRadiusImageView iv : new QMUIRadiusImageView[]{iv_img1, iv_img2, iv_img3, iv_img4}) {
            Glide.with(getContext()).clear(iv);
            iv.setImageDrawable(null);
        }
        listImgs = new ArrayList<>();
        String imgPath=item.getImgPath();
        // The row keeps the paths it shows, so a download that returns after the row was reused
        // for another item is dropped.
        helper.itemView.setTag(imgPath);
        if (imgPath!=null&&!"".equals(imgPath)){
            // Splitting "a,b,c" gives len 3, which takes the two-thumbnail branch; trailing empty
            // entries are dropped by split, so "a," is one path.
            String[] imgs = imgPath.split(",");
            listImgs = Arrays.asList(imgs);
            int len = imgs.length;
            if(len==1) {
                // Network fetch off the UI thread; the bitmap is handed back through ThreadUtil
                // because view changes are made on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = UrlUtils.getURLimage(imgs[0]);// 此方法会返回一个bitmap对象.
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The row's tag still equals this path only if it was not rebound
                                // meanwhile; otherwise the bitmap is dropped.
                                if (imgPath.equals(helper.itemView.getTag())) {
                                    helper.setImageBitmap(R.id.iv_book,bitmap);
                                    helper.setVisible(R.id.iv_book,true);
                                }
                            }
                        });
                    }
                }).start();
            }else if(len<4){
                // Both thumbnails are fetched one after the other on a single thread and applied
                // together, so neither appears before both have arrived; a third path is not
                // shown.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap1 = UrlUtils.getURLimage(imgs[0]);// 此方法会返回一个bitmap对象.
                        final Bitmap bitmap2 = UrlUtils.getURLimage(imgs[1]);// 此方法会返回一个bitmap对象.
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The same staleness check as the single-image case guards both
                                // thumbnails at once.
                                if (imgPath.equals(helper.itemView.getTag())) {
                                    helper.setImageBitmap(R.id.iv_img1,bitmap1);
                                    helper.setVisible(R.id.iv_img1,true);
                                    helper.setImageBitmap(R.id.iv_img2,bitmap2);
                                    helper.setVisible(R.id.iv_img2,true);
                                }
                            }
                        });
                    }
                }).start();
            }else if(len>=4){
                // Four or more paths: Glide loads the first four, so "a,b,c,d,e" shows a to d and
                // e is not shown.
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
    public int getItemViewType() {
        // The view-type key the adapter matches to this provider; it differs from the 2 and 3
        // returned by the other providers here.
        return 5;
    }

    @Override
    public int getLayoutId() {
        // The layout for this type; it has to contain all the ids looked up in convert, including
        // the four thumbnails and iv_book.
        return R.layout.item_image_view4_find;
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        // The detail screen receives the oid, the full entry serialized by fastjson, and the
        // position, each as a string.
        Intent intent=new Intent(getContext(),aDiaryDetailOtherActivity.class);
        intent.putExtra("oid",String.valueOf(data.getOid()));
        intent.putExtra("diary",JSON.toJSONString(data));
        intent.putExtra("position",String.valueOf(position));
        getContext().startActivity(intent);

    }
    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        // Returning true marks the long press as consumed.
        return true;
    }
    @Override

    public void onChildClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {

    }
}
