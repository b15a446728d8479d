/*
 * Binds rows of type CommentRootFooterNode by filling the single footerTv text view with the
 * node's title, and registers that view for child clicks.
 */
package com.rendavio.yriji.recyclerview.adapter.node;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.entity.node.CommentRootFooterNode;

public class CommentRootFooterNodeProvider  extends BaseNodeProvider {

    public CommentRootFooterNodeProvider() {
        // Registering footerTv is what routes taps on it to onChildClick.
        addChildClickViewIds(R.id.footerTv);
    }
    @Override
    public int getItemViewType() {
        // View type 2 must stay distinct from the 0 and 1 returned by the two comment providers.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_node_footer;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        baseViewHolder.setText(R.id.footerTv, ((CommentRootFooterNode) baseNode).getTitle());
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        switch (view.getId()) {
            case R.id.footerTv:
                break;
            default:
                break;
        }
    }
}
