/*
 * Plain record with ids, text, a kind string and two timestamps, each read and written unchanged
 * through its getter and setter.
 */
package com.rendavio.yriji.entity;

import java.util.Date;

/**
 * 公告和消息
 */
public class InfoEntity {
    private Long oid;
    // 阅读记录对应的公告 oid
    private Long infoid;
    /**
     * oid, infoid and userid are independent fields, so nothing here checks that infoid matches an
     * existing notice.
     */
    private String userid;
    private String title;
    private String content;
    // 公告 / 消息
    private String sort;
    private Date createtime;
    // 为空表示未读
    private Date readtime;

    public Long getOid() {
        return oid;
    }

    public void setOid(Long oid) {
        this.oid = oid;
    }

    public Long getInfoid() {
        return infoid;
    }

    public void setInfoid(Long infoid) {
        this.infoid = infoid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public Date getCreatetime() {
        return createtime;
    }

    /**
     * Both Date setters keep the caller's Date object rather than a copy, and the getters return
     * that same object, so calling setTime on it later changes this record.
     */
    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Date getReadtime() {
        return readtime;
    }

    /**
     * Passing null marks the record unread again.
     */
    public void setReadtime(Date readtime) {
        this.readtime = readtime;
    }
}
