/*
 * Holds one account-deletion request: the request's oid, the id of the user it concerns and the
 * reason given.
 */
package com.rendavio.yriji.entity;

/**
 * 注销用户申请
 */
public class UserDeleteEntity {
    /**
     * Boxed Long, so it reads null until set.
     */
    private Long oid;
    private String userId;
    private String reason;

    public Long getOid() {
        return oid;
    }

    public void setOid(Long oid) {
        this.oid = oid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
