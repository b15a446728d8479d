/*
 * Binds one diary entry into a feed row. The row shows location, title, text, counters, the author
 * header, a relative post time, a follow button and up to two pictures taken from the
 * comma-separated image path. The adapter calls convert for each row it shows. Each call looks the
 * row's views up again and stores them in the fields, so the fields hold only the most recently
 * bound row's views. A single picture is downloaded on a background thread and placed on the UI
 * thread only if the row's tag still holds the same path; two or three paths go through Glide. A
 * tap opens the detail screen with the entry serialized as JSON.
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

import java.util.Date;

public class FindImgItem2Provider extends BaseItemProvider<DiaryProviderMultiEntity> {

    private QMUIRadiusImageView iv_book;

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
     * Thumbnails filled by Glide when the path lists two or three images.
     */
    private QMUIRadiusImageView iv_img1;
    private QMUIRadiusImageView iv_img2;



    @Override
    public void convert(final BaseViewHolder helper, DiaryProviderMultiEntity item) {
        tv_title=helper.findView(R.id.tv_title);
        tv_subject=helper.findView(R.id.tv_subject);
        tv_hits=helper.findView(R.id.tv_hits);
        tv_recommend=helper.findView(R.id.tv_recommend);
        tv_goods=helper.findView(R.id.tv_goods);

        ll_location=helper.findView(R.id.ll_location);
        tv_location=helper.findView(R.id.tv_location);
        // The location row is hidden for null, empty or the literal "未设置" (not set), and shown
        // otherwise, so each bind sets its visibility one way or the other.
        if(item.getLocation()==null||"未设置".equals(item.getLocation())||"".equals(item.getLocation())){
            ll_location.setVisibility(View.GONE);
        }else {
            ll_location.setVisibility(View.VISIBLE);
            tv_location.setText(item.getLocation());
        }

        String title=item.getTitle();
        String subject=item.getSubject();
        // With no title, the first ten characters of the subject stand in: a 14-character subject
        // gives its first 10, and a 6-character one is used whole. The subject's length is read
        // here without a null check.
        if(title==null||"".equals(title)) {
            if (subject.length() > 10) {
                title = subject.substring(0, 10);
            } else {
                title = subject;
            }
        }

        tv_title.setText(title);
        tv_subject.setText(subject);
        tv_hits.setText(Hit2String.hits(item.getHits()));
        tv_recommend.setText(Hit2String.hits(item.getComments()));
        tv_goods.setText(Hit2String.hits(item.getGoods()));

        iv_book = helper.findView(R.id.iv_book);
        iv_img1 = helper.findView(R.id.iv_img1);
        iv_img2 = helper.findView(R.id.iv_img2);
        // Hidden so a reused row does not show the previous item's single image; it becomes
        // visible only when the background download for this path returns.
        iv_book.setVisibility(View.GONE);
        // Cancels any pending Glide load into the thumbnails, so a request started for the row's
        // previous item cannot land after this bind.
        Glide.with(getContext()).clear(iv_img1);
        Glide.with(getContext()).clear(iv_img2);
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
            // Age in whole minutes, truncated. For example, 90 minutes fails the first test and
            // becomes 90/60 = 1 hour below, and 2000 minutes is under the two-day bound of 2880
            // and shows one day. A creation time in the future gives a negative age, which shows
            // as zero minutes.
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
        // If parsing throws, or the post is two days old or more, success stays false and the raw
        // creation string is shown instead.
        if (!success)tv_myword.setText(item.getCreatetime());
        // Only authors marked "男" (male) get the blue nickname; no color is set in any other case.
        if("男".equals(item.getSex())){
            tv_nick.setTextColor(Color.rgb(23,171,227));
        }
        // A non-empty follow id means the viewer already follows the author: the button reads
        // "已关注" (followed) and is disabled. Otherwise it reads "关注" (follow) and is enabled.
        if(item.getFollowuserId()!=null&&!"".equals(item.getFollowuserId())){
            bt_follow.setText("已关注");
            bt_follow.setEnabled(false);
        }else {
            bt_follow.setText("关注");
            bt_follow.setEnabled(true);
        }
        // The avatar shows the app logo while loading and when the load fails.
        Glide.with(getContext())
                .load(item.getHeadImg())
                .placeholder(R.drawable.logo2)
                .error(R.drawable.logo2)
                .into(iv_head);

        String imgPath=item.getImgPath();
        // The row keeps the paths it shows, so a download that returns after the row was reused
        // for another item is dropped.
        helper.itemView.setTag(imgPath);
        if (imgPath!=null&&!"".equals(imgPath)){
            // "a.jpg,b.jpg" gives len 2 and takes the thumbnail branch; split drops trailing empty
            // entries, so "a.jpg," counts as one path.
            String[] imgs = imgPath.split(",");
            int len = imgs.length;
            if(len==1) {
                // The download runs on its own thread and the result is posted to the UI thread,
                // where the view is changed; the anonymous classes can read imgs and imgPath
                // because both are effectively final.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = UrlUtils.getURLimage(imgs[0]);// 此方法会返回一个bitmap对象.
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Compares against the tag set above; if the row has since been
                                // bound to another path, the bitmap is discarded.
                                if (imgPath.equals(helper.itemView.getTag())) {
                                    helper.setImageBitmap(R.id.iv_book,bitmap);
                                    helper.setVisible(R.id.iv_book,true);
                                }
                            }
                        });
                    }
                }).start();
            }else if(len<4){
                // With two or three paths, only the first two are shown.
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
    public int getItemViewType() {
        // The key the adapter uses to send entries to this provider; the three providers here
        // return 2, 3 and 5.
        return 3;
    }

    @Override
    public int getLayoutId() {
        // The layout inflated for rows of this type; it has to contain every id looked up in
        // convert.
        return R.layout.item_image_view2_find;
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        // All three extras are strings: the oid, the whole entry as fastjson JSON, and the adapter
        // position.
        Intent intent=new Intent(getContext(),aDiaryDetailOtherActivity.class);
        intent.putExtra("oid",String.valueOf(data.getOid()));
        intent.putExtra("diary", JSON.toJSONString(data));
        intent.putExtra("position",String.valueOf(position));
        getContext().startActivity(intent);

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        // Returning true consumes the long press, so it goes no further.
        return true;
    }
    @Override
    public void onChildClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        view.getId();
    }
}
