/*
 * Wraps one DiaryCommentEntity as a leaf in the adapter library's node tree, the kind of row that
 * sits among a CommentRootNode's children. Returning null from getChildNode marks it as having no
 * children.
 */
package com.rendavio.yriji.entity.node;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.rendavio.yriji.entity.DiaryCommentEntity;

import java.util.List;

public class CommentItemNode extends BaseNode {
    private DiaryCommentEntity commentEntity;

    /**
     * The entity is kept by reference, so later changes to it show in this node.
     */
    public CommentItemNode(DiaryCommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }

    public DiaryCommentEntity getCommentEntity() {
        return commentEntity;
    }

    public void setCommentEntity(DiaryCommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
