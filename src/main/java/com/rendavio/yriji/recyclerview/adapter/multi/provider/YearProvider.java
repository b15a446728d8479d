/*
 * Binds a year divider row in the diary list, showing the entry's year followed by 年 in a disabled
 * tv_year.
 */
package com.rendavio.yriji.recyclerview.adapter.multi.provider;

import android.widget.TextView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;

public class YearProvider extends BaseItemProvider<DiaryProviderMultiEntity> {

    private TextView tv_year;

    @Override
    public void convert(BaseViewHolder helper, DiaryProviderMultiEntity data) {
        tv_year = helper.findView(R.id.tv_year);
        //只需要将false传递进去即可
        tv_year.setEnabled(false);
        tv_year.setText(data.getYear()+"年");
    }

    /**
     * Type 0 keeps this divider apart from the text row (1) and the picture row (2).
     */
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_year_view;
    }
}
