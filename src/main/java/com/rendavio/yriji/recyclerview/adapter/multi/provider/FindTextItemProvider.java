/*
 * Binds a diary entry into a card shown to other users: nickname, avatar, relative post time,
 * follow state, optional location, title, body and three counters. A tap opens
 * aDiaryDetailOtherActivity. The adapter pairs entries with this layout through getItemViewType
 * and getLayoutId, then calls convert for each bound row. The view fields are overwritten on every
 * convert, so they only refer to the row being bound during that call.
 */
package com.rendavio.yriji.recyclerview.adapter.multi.provider;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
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

public class FindTextItemProvider extends BaseItemProvider<DiaryProviderMultiEntity> {
    private TextView tv_title, tv_subject, tv_myword;
    private TextView tv_hits, tv_recommend, tv_goods;
    private TextView tv_nick, tv_location;
    private QMUIRadiusImageView iv_head;
    private QMUIRoundButton bt_follow;
    private LinearLayout ll_location;

    @Override
    public int getItemViewType() {
        // Entries whose item type is 1 are routed here; the sibling providers use 3, 4 and 5, so
        // the values must stay distinct.
        return 1; //设置唯一标识
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_text_book_view_find;
    }

    @Override
    public void convert(BaseViewHolder helper, DiaryProviderMultiEntity data) {

        tv_title = (TextView) helper.findView(R.id.tv_title);
        tv_subject = (TextView) helper.findView(R.id.tv_subject);
        tv_hits = (TextView) helper.findView(R.id.tv_hits);
        tv_recommend = (TextView) helper.findView(R.id.tv_recommend);
        tv_goods = (TextView) helper.findView(R.id.tv_goods);

        ll_location = (LinearLayout) helper.findView(R.id.ll_location);
        tv_location = (TextView) helper.findView(R.id.tv_location);
        // The location row is hidden when the value is null, empty or the literal "未设置", so only a
        // real place name shows.
        if (data.getLocation() != null && !"未设置".equals(data.getLocation()) && !"".equals(data.getLocation())) {
            ll_location.setVisibility(View.VISIBLE);
            tv_location.setText(data.getLocation());
        } else {
            ll_location.setVisibility(View.GONE);
        }

        iv_head = (QMUIRadiusImageView) helper.findView(R.id.iv_head);
        tv_nick = helper.findView(R.id.tv_nick);
        tv_myword = (TextView) helper.findView(R.id.tv_myword);
        bt_follow = (QMUIRoundButton) helper.findView(R.id.bt_follow);

        tv_nick.setText(data.getNick());

        try {
            Date date = DateFormat.StringToDate(data.getCreatetime());
            // Elapsed whole minutes since creation, truncated by integer division; for example a
            // diary created 90 minutes ago gives 90, which falls in the hours branch and shows
            // "1小时前".
            long minutes = (new Date().getTime()-date.getTime())/1000/60;
            long hour =0;
            // A creation time in the future gives a negative count, which the inner check turns
            // into "0分钟前" instead of a negative number.
            if (minutes<60) {
                if (minutes>0) {
                    tv_myword.setText(minutes+"分钟前");
                }else {
                    tv_myword.setText("0分钟前");
                }
            }else if (minutes<1440) {
                hour = minutes/60;
                tv_myword.setText(hour+"小时前");
            }else if (minutes<2880) {
                tv_myword.setText("1天前");
            }else {
                tv_myword.setText(data.getCreatetime());
            }
        }catch (Exception e) {
            Log.d("tv_myword", e.getMessage());
            tv_myword.setText(data.getCreatetime());
        }


        if ("男".equals(data.getSex())) {
            tv_nick.setTextColor(Color.rgb(23, 171, 227));
        }
        // A non-empty followed-user id shows the author as already followed and disables the
        // button; the else branch re-enables it, which matters when a recycled row last showed a
        // followed author.
        if (data.getFollowuserId() != null && !"".equals(data.getFollowuserId())) {
            bt_follow.setText("已关注");
            bt_follow.setEnabled(false);
        } else {
            bt_follow.setText("关注");
            bt_follow.setEnabled(true);
        }

        // logo2 is shown while the avatar loads and if the load fails.
        Glide.with(getContext())
                .load(data.getHeadImg())
                .placeholder(R.drawable.logo2)
                .error(R.drawable.logo2)
                .into(iv_head);

        String title = data.getTitle();
        String subject = data.getSubject();

        // An empty title falls back to the subject's first 10 characters; a 25-character subject
        // gives characters 0 through 9, and a shorter one is used whole.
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
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        return true;
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        // Every extra is a string: the entity travels as fastjson text, and the id and adapter
        // position are converted with String.valueOf.
        Intent intent = new Intent(getContext(), aDiaryDetailOtherActivity.class);
        intent.putExtra("oid", String.valueOf(data.getOid()));
        intent.putExtra("diary", JSON.toJSONString(data));
        intent.putExtra("position", String.valueOf(position));
        getContext().startActivity(intent);
    }
}
