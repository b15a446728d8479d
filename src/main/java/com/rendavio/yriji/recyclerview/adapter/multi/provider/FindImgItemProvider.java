/*
 * Binds one diary entry into a feed row with at most one picture. The subject is cut to 25
 * characters before the title fallback runs, so an untitled entry takes its title from that
 * trimmed text. The author header, relative time and follow state are set in the same way as in
 * the other two providers. When the path holds exactly one image, Glide loads it into iv_book. A
 * tap opens the detail screen with the entry as JSON.
 */
package com.rendavio.yriji.recyclerview.adapter.multi.provider;

import android.content.Intent;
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
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.Date;

public class FindImgItemProvider extends BaseItemProvider<DiaryProviderMultiEntity> {

    /**
     * The single picture slot, filled by Glide only when the path has exactly one entry.
     */
    private QMUIRadiusImageView iv_book;

    private TextView tv_nick;
    private TextView tv_myword;
    private TextView tv_title;
    private TextView tv_subject;//内容
    private TextView tv_hits;
    private TextView tv_recommend;
    private TextView tv_goods;//点赞数
    private QMUIRadiusImageView iv_head;
    private QMUIRoundButton bt_follow;

    private LinearLayout ll_location;
    private TextView tv_location;




    @Override
    public void convert(final BaseViewHolder helper, DiaryProviderMultiEntity item) {

        tv_title=helper.findView(R.id.tv_title);
        tv_subject=helper.findView(R.id.tv_subject);
        tv_hits=helper.findView(R.id.tv_hits);
        tv_recommend=helper.findView(R.id.tv_recommend);
        tv_goods=helper.findView(R.id.tv_goods);
        ll_location=helper.findView(R.id.ll_location);
        tv_location=helper.findView(R.id.tv_location);
        // The location row is hidden when the value is null, empty or "未设置" (not set), and shown
        // with the text otherwise.
        if(item.getLocation()==null||"未设置".equals(item.getLocation())||"".equals(item.getLocation())){

            ll_location.setVisibility(View.GONE);
        }else {
            ll_location.setVisibility(View.VISIBLE);
            tv_location.setText(item.getLocation());
        }

        String title=item.getTitle();
        String subject=item.getSubject();
        // The body text is capped at 25 characters, so a 40-character subject shows its first 25.
        if(subject!=null&&subject.length()>25){
            subject=subject.substring(0,25);
        }
        // The fallback works on the already trimmed subject: a 30-character subject is cut to 25
        // for the body, and its first 10 become the title. The subject's length is read here
        // without a null check.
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
            // Whole minutes, truncated: 45 minutes shows minutes, 300 shows 300/60 = 5 hours, and
            // 2000 is under 2880 and shows one day; a negative age shows zero minutes.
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
        // If parsing throws, or the age is two days or more, the raw creation string is shown
        // instead.
        if (!success)tv_myword.setText(item.getCreatetime());
        // Only "男" (male) sets the blue nickname color.
        if("男".equals(item.getSex())){
            tv_nick.setTextColor(Color.rgb(23,171,227));
        }

        // A non-empty follow id shows "已关注" (followed) and disables the button; otherwise "关注"
        // (follow) is shown and the button is enabled.
        if(item.getFollowuserId()!=null&&!"".equals(item.getFollowuserId())){
            bt_follow.setText("已关注");
            bt_follow.setEnabled(false);
        }else {
            bt_follow.setText("关注");
            bt_follow.setEnabled(true);
        }
        // The logo serves as the avatar's placeholder and error image.
        Glide.with(getContext())
                .load(item.getHeadImg())
                .placeholder(R.drawable.logo2)
                .error(R.drawable.logo2)
                .into(iv_head);

        iv_book = helper.findView(R.id.iv_book);
        String imgPath=item.getImgPath();
        // The image is requested only when splitting the path yields exactly one entry: "a.jpg" or
        // "a.jpg," do, "a.jpg,b.jpg" does not.
        if (imgPath!=null&&!"".equals(imgPath)){
            String[] imgs = imgPath.split(",");
            int len = imgs.length;
            if(len==1) {
                Glide.with(getContext())
                        .load(imgs[0])
                        .into(iv_book);
            }

        }
    }

    @Override
    public int getItemViewType() {
        // The view-type key that routes entries to this provider; the other providers here use 3
        // and 5.
        return 2;
    }

    @Override
    public int getLayoutId() {
        // The layout has to hold iv_book and every other id looked up in convert.
        return R.layout.item_image_view_find;
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        // The oid, the whole entry as fastjson JSON, and the position are all passed as strings.
        Intent intent=new Intent(getContext(),aDiaryDetailOtherActivity.class);
        intent.putExtra("oid",String.valueOf(data.getOid()));
        intent.putExtra("diary",JSON.toJSONString(data));
        intent.putExtra("position",String.valueOf(position));
        getContext().startActivity(intent);
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        // Returning true consumes the long press.
        return true;
    }
    @Override
    public void onChildClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {

    }
}
