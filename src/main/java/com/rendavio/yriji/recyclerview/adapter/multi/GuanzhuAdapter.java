/*
 * Fills each item_guanzhu row from a UserInfo: tv_title gets the nickname, tv_time gets the myWord
 * text, and Glide loads headImg into the rounded avatar, using logo2 as the placeholder and as the
 * error image. LoadMoreModule lets the base adapter load more users page by page.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.UserInfo;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class GuanzhuAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> implements LoadMoreModule {

    private TextView tv_title;
    private TextView tv_time;
    private QMUIRadiusImageView iv_head;

    public GuanzhuAdapter() {
        super(R.layout.item_guanzhu);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInfo item) {
        tv_title = holder.findView(R.id.tv_title);
        tv_time = holder.findView(R.id.tv_time);
        iv_head = holder.findView(R.id.iv_head);


        tv_title.setText(item.getNick());
        // Despite its name, tv_time holds the myWord text here, not a time.
        tv_time.setText(item.getMyWord());

        Glide.with(getContext())
                .load(item.getHeadImg())
                .placeholder(R.drawable.logo2)
                .error(R.drawable.logo2)
                .into(iv_head);
    }
}
