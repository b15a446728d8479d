/*
 * Binds the header row of a search result list by writing the entity's title into tv_header; it
 * defines no click handling of its own.
 */
package com.rendavio.yriji.recyclerview.adapter.multi.provider;

import android.widget.TextView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.entity.SearchEntity;

public class SearchHeaderProvider extends BaseItemProvider<SearchEntity> {

    private TextView tv_header;

    @Override
    public void convert(BaseViewHolder helper, SearchEntity data) {
        tv_header = (TextView) helper.findView(R.id.tv_header);
        tv_header.setText(data.getTitle());
    }

    /**
     * Type 0 is the header slot among the SearchEntity providers.
     */
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_header;
    }
}
