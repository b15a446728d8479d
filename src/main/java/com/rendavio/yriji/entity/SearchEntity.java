/*
 * Carries one row of a search result list; typeOf picks how the row is drawn, and the other fields
 * fill its id, title, text, avatar and a key/value pair.
 */
package com.rendavio.yriji.entity;

/**
 * 搜索结果的一行
 */
public class SearchEntity {
    // 0 标题，1 文字行，2 头像行，3 查看更多
    private Integer typeOf;
    private String id;
    private String title;
    private String subject;
    private String imgHead;
    // 我的日记 / 发现 / 用户
    private String searchKey;
    private String searchValue;

    /**
     * Boxed Integer, so a row whose type was never set reads null here, not 0, and unboxing it
     * would throw.
     */
    public Integer getTypeOf() {
        return typeOf;
    }

    public void setTypeOf(Integer typeOf) {
        this.typeOf = typeOf;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getImgHead() {
        return imgHead;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }
}
