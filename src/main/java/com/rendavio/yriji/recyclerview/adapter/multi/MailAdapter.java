/*
 * Binds each received mail into the item_info3 layout with load-more support. The title and the
 * creation time, formatted by DateFormat.DateToString, fill the text views, and Glide loads the
 * sender's head image with logo2 as both placeholder and error image. The bold flag is set on
 * every bind, so a recycled row that showed unread mail loses its bold once the new item has a
 * read time.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.entity.MailEntity;
import com.rendavio.yriji.utils.DateFormat;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class MailAdapter extends BaseQuickAdapter<MailEntity, BaseViewHolder> implements LoadMoreModule {
    private TextView tv_title;
    private TextView tv_time;

    private QMUIRadiusImageView iv_head;

    public MailAdapter() {
        super(R.layout.item_info3);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MailEntity item) {
        // The view fields are looked up again from each holder on every bind, so they only point
        // at the row bound last and carry no state between rows.
        tv_title = holder.findView(R.id.tv_title);
        tv_time = holder.findView(R.id.tv_time);
        iv_head = holder.findView(R.id.iv_head);

        tv_title.setText(item.getTitle());
        tv_time.setText(DateFormat.DateToString(item.getCreatetime()));
        Glide.with(getContext())
                .load(item.getSendheadImg())
                .placeholder(R.drawable.logo2)
                .error(R.drawable.logo2)
                .into(iv_head);

        // unread mail is shown in bold
        tv_title.getPaint().setFakeBoldText(item.getReadtime() == null);
    }
}
