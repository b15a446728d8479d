/*
 * Registers item type 4 with layout item_image_view3 but binds no data; a tap, a long press or a
 * tap on the tv_content child only shows a short toast with the adapter position.
 */
package com.rendavio.yriji.recyclerview.adapter.multi.provider;

import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;

public class ImgItem3Provider extends BaseItemProvider<DiaryProviderMultiEntity> {

    @Override
    public int getItemViewType() {
        // Type 4 must not collide with 1, 3 and 5 used by the sibling providers.
        return 4; //设置唯一标识
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_image_view3;
    }

    @Override
    public void convert(BaseViewHolder helper, DiaryProviderMultiEntity data) {
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        Toast.makeText(getContext(), "Click: " + position, Toast.LENGTH_SHORT).show();
        // Returning true marks the long press as consumed.
        return true;
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        // Child taps on any other view id are ignored.
        if (view.getId() == R.id.tv_content) {
            Toast.makeText(getContext(), "Click: " + position, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        Toast.makeText(getContext(), "Click: " + position, Toast.LENGTH_SHORT).show();
    }
}
