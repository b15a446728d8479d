/*
 * Holds one of a user's diary tags, with how many times it was used and the owning user's id.
 */
package com.rendavio.yriji.entity;

/**
 * 用户的日记分类
 */
public class UserDiaryTagEntity {
    /**
     * The boxed Long fields oid and times read null until set, not zero.
     */
    private Long oid;
    private String tag;
    // 使用次数
    private Long times;
    private String userId;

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

    public Long getTimes() {
        return times;
    }

    public void setTimes(Long times) {
        this.times = times;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
