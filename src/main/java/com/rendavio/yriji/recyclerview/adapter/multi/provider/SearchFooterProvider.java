/*
 * Binds the footer row of a search result list by showing its title. On tap it opens the full
 * search screen for the category named by the entity's search key, passing the search value along.
 */
package com.rendavio.yriji.recyclerview.adapter.multi.provider;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.entity.SearchEntity;
import com.rendavio.yriji.search.SearchDiaryActivity;
import com.rendavio.yriji.search.SearchDiaryMyActivity;
import com.rendavio.yriji.search.SearchUserActivity;

public class SearchFooterProvider extends BaseItemProvider<SearchEntity> {
    private TextView tv_footer;

    @Override
    public void convert(BaseViewHolder helper, SearchEntity data) {
        tv_footer = (TextView) helper.findView(R.id.tv_footer);
        tv_footer.setText(data.getTitle());
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, SearchEntity data, int position) {
        // Only the keys 我的日记, 发现 and 用户 start an activity: SearchDiaryMyActivity,
        // SearchDiaryActivity and SearchUserActivity respectively. Any other key leaves the tap
        // without effect.
        switch (data.getSearchKey()) {
            case "我的日记":
                Intent intent = new Intent(getContext(), SearchDiaryMyActivity.class);
                intent.putExtra("searchValue",data.getSearchValue());
                getContext().startActivity(intent);
                break;
            case "发现":
                intent = new Intent(view.getContext(), SearchDiaryActivity.class);
                intent.putExtra("searchValue",data.getSearchValue());
                getContext().startActivity(intent);
                break;
            case "用户":
                intent = new Intent(view.getContext(), SearchUserActivity.class);
                intent.putExtra("searchValue",data.getSearchValue());
                getContext().startActivity(intent);
                break;
        }
    }

    /**
     * Type 3 sets this row apart from the header (0) and the two item providers (1 and 2) that
     * bind SearchEntity.
     */
    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_footer;
    }
}
