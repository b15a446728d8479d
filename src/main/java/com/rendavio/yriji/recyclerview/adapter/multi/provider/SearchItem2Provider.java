/*
 * Binds a search result row that has an avatar next to its title and subject, loading the avatar
 * from the entity's head image address with Glide. Taps are routed exactly as in
 * SearchItem1Provider. The search key chooses between two diary detail screens and the user detail
 * screen, and the entity id is passed along.
 */
package com.rendavio.yriji.recyclerview.adapter.multi.provider;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.UserDetailActivity;
import com.rendavio.yriji.DiaryDetailActivity;
import com.rendavio.yriji.activity.aDiaryDetailOtherActivity;
import com.rendavio.yriji.entity.SearchEntity;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class SearchItem2Provider extends BaseItemProvider<SearchEntity> {

    private TextView tv_title, tv_time;
    private QMUIRadiusImageView iv_head;

    @Override
    public void convert(BaseViewHolder helper, SearchEntity data) {
        tv_title = (TextView) helper.findView(R.id.tv_title);
        tv_time = (TextView) helper.findView(R.id.tv_time);
        iv_head = (QMUIRadiusImageView) helper.findView(R.id.iv_head);
        tv_title.setText(data.getTitle());
        // As in the text-only row, tv_time shows the subject.
        tv_time.setText(data.getSubject());
        //使用Glide图片缓存框架
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logo2)
                .error(R.drawable.logo2);
        Glide.with(getContext()).load(data.getImgHead()).apply(options).into(iv_head);
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, SearchEntity data, int position) {
        Intent intent;
        // 我的日记 opens DiaryDetailActivity and 发现 opens aDiaryDetailOtherActivity, each with the id
        // as oid. 用户 opens UserDetailActivity with the id as userid, and other keys leave the tap
        // without effect.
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
     * Type 2 separates this avatar row from the text-only row (1), the header (0) and the footer
     * (3).
     */
    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_item2;
    }
}
