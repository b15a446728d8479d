/*
 * Binds each DiaryCommentEntity to a comment_item_layout row: convert looks up the row's views,
 * then fills in the nickname, the formatted creation time, the like count, the like icon, the
 * avatar and the message text. The view fields are reassigned on every convert call, so they point
 * only at the views of the row bound most recently.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.entity.DiaryCommentEntity;
import com.rendavio.yriji.utils.DateFormat;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class CommentAdapter extends BaseQuickAdapter<DiaryCommentEntity, BaseViewHolder> implements LoadMoreModule {
    private TextView comment_item_userName;
    private TextView comment_item_time;
    private QMUIRadiusImageView comment_item_logo;
    private TextView comment_item_content;
    private ImageView icon_comment_like;
    private TextView comment_goods;

    public CommentAdapter() {
        super(R.layout.comment_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, DiaryCommentEntity item) {
        // findView runs on every bind because the same holder is reused for rows with different
        // data.
        comment_item_userName = holder.findView(R.id.comment_item_userName);
        comment_item_time = holder.findView(R.id.comment_item_time);
        comment_item_logo = holder.findView(R.id.comment_item_logo);
        comment_item_content = holder.findView(R.id.comment_item_content);
        icon_comment_like = holder.findView(R.id.comment_item_like);
        comment_goods = holder.findView(R.id.comment_goods);

        comment_item_userName.setText(item.getNick());
        comment_item_time.setText(DateFormat.DateToString(item.getCreatetime()));

        if (item.getGoods() == 0) {
            comment_goods.setText("首赞");
        } else {
            comment_goods.setText(String.valueOf(item.getGoods()));
        }


        // A non-null, non-empty myuserid selects the dianzan4 drawable and anything else selects
        // dianzan; setting the image in both branches keeps a recycled row from showing the
        // previous comment's icon.
        if (item.getMyuserid() != null && !"".equals(item.getMyuserid())) {
            icon_comment_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.dianzan4));
        } else {
            icon_comment_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.dianzan));
        }

        // The avatar URL comes from headImg, with xieriji shown while it loads and if loading
        // fails.
        Glide.with(getContext())
                .load(item.getHeadImg())
                .placeholder(R.drawable.xieriji)
                .error(R.drawable.xieriji)
                .into(comment_item_logo);

        comment_item_content.setText(
                item.getMsg()
        );

        comment_goods.setText(String.valueOf(item.getGoods()));
    }
}
