/*
 * Shows each BackimgEntity as one row of the item_backimg layout: convert loads the entity's
 * titleurl into the row's ImageView through Glide, with the splash drawable shown while loading
 * and when the load fails. Implementing LoadMoreModule lets the base adapter page in further rows.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.entity.BackimgEntity;

public class BackimgAdapter extends BaseQuickAdapter<BackimgEntity, BaseViewHolder> implements LoadMoreModule {


    private ImageView iv_backimg;

    public BackimgAdapter() {
        super(R.layout.item_backimg);
    }

    @Override
    protected void convert(BaseViewHolder holder, BackimgEntity item) {
        iv_backimg = holder.findView(R.id.iv_backimg);

        Glide.with(getContext())
                .load(item.getTitleurl())
                .placeholder(R.drawable.splash)
                .error(R.drawable.splash)
                .into(iv_backimg);
    }
}
