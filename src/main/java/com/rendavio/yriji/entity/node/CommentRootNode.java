/*
 * Top-level comment in a two-level expandable list: holds a DiaryCommentEntity, the nodes beneath
 * it and an optional footer title. The adapter library reads getChildNode for the rows under it
 * and getFooterNode, through NodeFooterImp, for a row after them; a null or empty footer title
 * means no footer.
 */
package com.rendavio.yriji.entity.node;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.entity.node.NodeFooterImp;
import com.rendavio.yriji.entity.DiaryCommentEntity;

import java.util.ArrayList;
import java.util.List;

public class CommentRootNode extends BaseExpandNode implements NodeFooterImp {
    private DiaryCommentEntity commentEntity;
    private String foottitle;
    private List<BaseNode> childNode;

    public DiaryCommentEntity getCommentEntity() {
        return commentEntity;
    }

    public CommentRootNode(DiaryCommentEntity commentEntity, List<BaseNode> childNode,String foottitle) {
        this.commentEntity = commentEntity;
        // A null list becomes an empty one, so getChildNode never returns null for a root; a list
        // that is passed in is kept by reference, so the caller's later edits show here.
        this.childNode = childNode == null ? new ArrayList<BaseNode>() : childNode;
        this.foottitle=foottitle;
    }

    public String getFoottitle() {
        return foottitle;
    }

    public void setFoottitle(String foottitle) {
        this.foottitle = foottitle;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    @Override
    public BaseNode getFooterNode() {
        // Each call builds a new footer node, so after setFoottitle(null) or setFoottitle("") the
        // next read returns null and the footer is gone.
        if (foottitle!=null&&!"".equals(foottitle)){
            // The comment entity must be non-null here, or getOid throws.
            return new CommentRootFooterNode(foottitle,commentEntity.getOid());
        }
        return null;

    }
}
