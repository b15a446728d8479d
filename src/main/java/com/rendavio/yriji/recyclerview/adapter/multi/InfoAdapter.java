/*
 * Binds each InfoEntity to an item_info row by setting its title, its creation time formatted by
 * DateFormat.DateToString, and a bold flag worked out from the read time, the sort and the infoid.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.entity.InfoEntity;
import com.rendavio.yriji.utils.DateFormat;

public class InfoAdapter extends BaseQuickAdapter<InfoEntity, BaseViewHolder> implements LoadMoreModule {

    private TextView tv_title;
    private TextView tv_time;

    public InfoAdapter() {
        super(R.layout.item_info);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoEntity item) {
        tv_title = holder.findView(R.id.tv_title);
        tv_time = holder.findView(R.id.tv_time);

        tv_title.setText(item.getTitle());
        // In the bold test below, && binds tighter than ||, so the flag is (readtime null and sort
        // 消息) or (infoid null and sort 公告); passing false in every other case clears bold left
        // over on a recycled row.
        tv_time.setText(DateFormat.DateToString(item.getCreatetime()));
        // unread messages and announcements are shown in bold
        tv_title.getPaint().setFakeBoldText(item.getReadtime() == null && "消息".equals(item.getSort())
                || item.getInfoid() == null && "公告".equals(item.getSort()));
    }
}
