/*
 * Binds each diary comment into item_managecomment with load-more support, putting the comment
 * message in tv_title and its creation time, formatted by DateFormat.DateToString, in tv_content.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.entity.DiaryCommentEntity;
import com.rendavio.yriji.utils.DateFormat;

/**
 * 管理评论
 */
public class ManageCommentAdapter extends BaseQuickAdapter<DiaryCommentEntity, BaseViewHolder> implements LoadMoreModule {
    private TextView tv_title;
    private TextView tv_content;

    public ManageCommentAdapter() {
        super(R.layout.item_managecomment);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DiaryCommentEntity item) {
        // Views are fetched from the holder on each bind; the fields only reflect the row bound
        // most recently.
        tv_title = holder.findView(R.id.tv_title);
        tv_content = holder.findView(R.id.tv_content);

        tv_title.setText(item.getMsg());
        tv_content.setText(DateFormat.DateToString(item.getCreatetime()));
    }
}
