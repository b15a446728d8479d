/*
 * Binds a top-level comment row of view type 0. It looks up the row's views, then fills in the
 * nick, the formatted creation time, the avatar, the message, the like count and the like icon
 * from the node's comment entity. The view fields are overwritten on every convert call, so they
 * only point at the most recently bound row and carry no state between rows.
 */
package com.rendavio.yriji.recyclerview.adapter.node;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.entity.node.CommentRootNode;
import com.rendavio.yriji.utils.DateFormat;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class CommentRootNodeProvider  extends BaseNodeProvider {
    private TextView comment_item_userName;
    private TextView comment_item_time;
    private QMUIRadiusImageView comment_item_logo;
    private TextView comment_item_content;
    private ImageView icon_comment_like;
    private TextView comment_goods;
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_item_layout;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        comment_item_userName=baseViewHolder.findView(R.id.comment_item_userName);
        comment_item_time=baseViewHolder.findView(R.id.comment_item_time);
        comment_item_logo=baseViewHolder.findView(R.id.comment_item_logo);
        comment_item_content=baseViewHolder.findView(R.id.comment_item_content);
        icon_comment_like=baseViewHolder.findView(R.id.comment_item_like);
        comment_goods = baseViewHolder.findView(R.id.comment_goods);
        CommentRootNode rootNode = (CommentRootNode) baseNode;
        comment_item_userName.setText(rootNode.getCommentEntity().getNick());
        comment_item_time.setText(DateFormat.DateToString(rootNode.getCommentEntity().getCreatetime()));
        // Glide shows the xieriji drawable both while the avatar loads and when loading fails, so
        // a missing or broken image address still leaves a picture in place.
        Glide.with(getContext()).load(rootNode.getCommentEntity().getHeadImg()).placeholder(R.drawable.xieriji).error(R.drawable.xieriji).into(comment_item_logo);
        comment_item_content.setText(rootNode.getCommentEntity().getMsg());
        // A count of zero shows a fixed label in place of the number; any other count is printed
        // as is, for example 12 shows "12".
        if(rootNode.getCommentEntity().getGoods()==0)
        {
            comment_goods.setText("首赞");
        }else {
            comment_goods.setText(String.valueOf(rootNode.getCommentEntity().getGoods()));
        }
        // A non-null, non-empty myuserid selects the dianzan4 icon; null or an empty string
        // selects dianzan.
        if(rootNode.getCommentEntity().getMyuserid()!=null&&!"".equals(rootNode.getCommentEntity().getMyuserid())){
            icon_comment_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.dianzan4));
        }else {
            icon_comment_like.setImageDrawable(getContext().getResources().getDrawable(R.drawable.dianzan));
        }
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {

    }

}
