/*
 * Binds each sent mail into the same item_info3 layout as the received-mail list, with load-more
 * support. It differs only in loading the receiver's head image instead of the sender's. The title
 * and formatted creation time fill the text views, and the title is drawn bold while the mail's
 * read time is null.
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

/**
 * 管理私信
 */
public class MailSendAdapter extends BaseQuickAdapter<MailEntity, BaseViewHolder> implements LoadMoreModule {
    private TextView tv_title;
    private TextView tv_time;

    private QMUIRadiusImageView iv_head;

    public MailSendAdapter() {
        super(R.layout.item_info3);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MailEntity item) {
        tv_title = holder.findView(R.id.tv_title);
        tv_time = holder.findView(R.id.tv_time);
        iv_head = holder.findView(R.id.iv_head);

        tv_title.setText(item.getTitle());
        tv_time.setText(DateFormat.DateToString(item.getCreatetime()));
        // Placeholder and error image are applied on every bind, so a recycled row shows logo2
        // rather than the previous row's avatar while the new image loads or after it fails.
        Glide.with(getContext())
                .load(item.getReceiveheadImg())
                .placeholder(R.drawable.logo2)
                .error(R.drawable.logo2)
                .into(iv_head);

        // unread mail is shown in bold
        tv_title.getPaint().setFakeBoldText(item.getReadtime() == null);
    }
}
