/*
 * Footer row for a root comment, built by CommentRootNode.getFooterNode from the footer title and
 * the root comment's oid; it has no children.
 */
package com.rendavio.yriji.entity.node;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class CommentRootFooterNode extends BaseNode {
    private String title;
    private Long oid;

    public CommentRootFooterNode(String title,Long oid) {
        this.title = title;
        this.oid=oid;
    }

    public String getTitle() {
        return title;
    }

    public Long getOid() {
        return oid;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
