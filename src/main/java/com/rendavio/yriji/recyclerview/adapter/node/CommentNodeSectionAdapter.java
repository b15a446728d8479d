/*
 * Adapter for a comment tree with three node kinds: top-level comments, replies, and a footer
 * under each top-level comment, each drawn by its own provider. getItemType maps each node's class
 * to a view type, and removeReply takes a shown reply back out of its parent.
 */
package com.rendavio.yriji.recyclerview.adapter.node;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.rendavio.yriji.entity.DiaryCommentEntity;
import com.rendavio.yriji.entity.node.CommentItemNode;
import com.rendavio.yriji.entity.node.CommentRootFooterNode;
import com.rendavio.yriji.entity.node.CommentRootNode;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 评论列表：一级评论、回复、"查看全部回复"脚
 */
public class CommentNodeSectionAdapter extends BaseNodeAdapter implements LoadMoreModule {

    public CommentNodeSectionAdapter() {
        super();
        addNodeProvider(new CommentRootNodeProvider());
        addNodeProvider(new CommentSecondNodeProvider());
        addFooterNodeProvider(new CommentRootFooterNodeProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        // View types: CommentRootNode gives 0, CommentItemNode gives 1 and CommentRootFooterNode
        // gives 2; any other node gets -1.
        BaseNode node = data.get(position);
        if (node instanceof CommentRootNode) {
            return 0;
        } else if (node instanceof CommentItemNode) {
            return 1;
        } else if (node instanceof CommentRootFooterNode) {
            return 2;
        }
        return -1;
    }

    /** 撤下先显示出来的这条回复（发送失败时用） */
    public void removeReply(DiaryCommentEntity reply) {
        for (BaseNode node : getData()) {
            // Matched by reference, so only the exact entity object that was added is found; an
            // equal copy is not.
            if (node instanceof CommentItemNode && ((CommentItemNode) node).getCommentEntity() == reply) {
                // findParentNode gives the parent's position, and the reply is removed through its
                // parent so the parent's child list and the displayed rows change together.
                nodeRemoveData(getData().get(findParentNode(node)), node);
                // Stops at the first match, and stopping right after the removal also avoids
                // iterating further over a list that has just changed.
                break;
            }
        }
    }
}
