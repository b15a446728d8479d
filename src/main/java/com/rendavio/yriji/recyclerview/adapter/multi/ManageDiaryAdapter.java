/*
 * Binds each diary into item_managediary with load-more support, showing the title as plain text
 * and the content parsed by Html.fromHtml, so its markup renders as styled text rather than raw
 * tags.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;

/**
 * 管理日记
 */
public class ManageDiaryAdapter extends BaseQuickAdapter<DiaryProviderMultiEntity, BaseViewHolder> implements LoadMoreModule {
    private TextView tv_title;
    private TextView tv_content;

    public ManageDiaryAdapter() {
        super(R.layout.item_managediary);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DiaryProviderMultiEntity item) {
        // Views are fetched from the holder on each bind; the fields only hold the row bound last.
        tv_title = holder.findView(R.id.tv_title);
        tv_content = holder.findView(R.id.tv_content);

        tv_title.setText(item.getTitle());
        tv_content.setText(Html.fromHtml(item.getContent()));
    }
}
