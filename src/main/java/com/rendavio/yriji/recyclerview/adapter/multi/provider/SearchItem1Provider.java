/*
 * Binds a text-only search result row with the entity's title and subject. On tap it opens the
 * detail screen that fits the result's search key, passing the entity id.
 */
package com.rendavio.yriji.recyclerview.adapter.multi.provider;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.UserDetailActivity;
import com.rendavio.yriji.DiaryDetailActivity;
import com.rendavio.yriji.activity.aDiaryDetailOtherActivity;
import com.rendavio.yriji.entity.SearchEntity;

public class SearchItem1Provider extends BaseItemProvider<SearchEntity> {

    private TextView tv_title, tv_time;

    @Override
    public void convert(BaseViewHolder helper, SearchEntity data) {
        tv_title = (TextView) helper.findView(R.id.tv_title);
        tv_time = (TextView) helper.findView(R.id.tv_time);
        tv_title.setText(data.getTitle());
        // The subject, not a time value, is what fills tv_time.
        tv_time.setText(data.getSubject());
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, SearchEntity data, int position) {
        Intent intent;
        // For 我的日记 the id goes as oid to DiaryDetailActivity, and for 发现 it goes as oid to
        // aDiaryDetailOtherActivity. For 用户 it goes as userid to UserDetailActivity, and any other
        // key does nothing.
        switch (data.getSearchKey()){
            case "我的日记":
                intent = new Intent(getContext(), DiaryDetailActivity.class);
                intent.putExtra("oid",data.getId());
                getContext().startActivity(intent);
                break;
            case "发现":
                intent = new Intent(getContext(), aDiaryDetailOtherActivity.class);
                intent.putExtra("oid",data.getId());
                getContext().startActivity(intent);
                break;
            case "用户":
                intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("userid", data.getId());
                getContext().startActivity(intent);
                break;
        }
    }

    /**
     * Type 1 distinguishes this row from the SearchItem2Provider row, which binds the same entity
     * with an avatar.
     */
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_item1;
    }
}
