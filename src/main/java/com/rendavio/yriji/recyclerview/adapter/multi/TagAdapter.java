/*
 * Binds each diary tag into item_tag with load-more support, setting only the tag text; the count
 * and book views are looked up on every bind but never changed, so they keep what the layout gives
 * them.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.entity.UserDiaryTagEntity;

public class TagAdapter extends BaseQuickAdapter<UserDiaryTagEntity, BaseViewHolder> implements LoadMoreModule {
    private TextView tv_tag;//标签
    private TextView tv_count;//数量
    private ImageView iv_book;

    public TagAdapter() {
        super(R.layout.item_tag);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UserDiaryTagEntity item) {
        // Views are fetched from the holder on each bind; the fields only reflect the row bound
        // last.
        tv_tag = holder.findView(R.id.tv_tag);
        tv_count = holder.findView(R.id.tv_count);
        iv_book = holder.findView(R.id.iv_book);

        tv_tag.setText(item.getTag());
    }
}
