/*
 * Holds one selected tag: its numeric oid and its text.
 */
package com.rendavio.yriji.entity;

/**
 * 选中的分类
 */
public class TagEntity {
    private Long oid;
    private String tag;

    public Long getOid() {
        return oid;
    }

    public void setOid(Long oid) {
        this.oid = oid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
