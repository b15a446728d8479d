/*
 * Pairs one user id (myuserId) with another user id (followuserId) plus a row id; the accessors
 * store and return values with no validation.
 */
package com.rendavio.yriji.entity;

/**
 * 日记查看权限用户entity
 */
public class UserfollowEntity{
	
	private static final long serialVersionUID = 1L;

	/**
	 * 一条信息唯一标示id
	 */
	private Long oid;
	/**
	 * 超级管理员id
	 */
	private String myuserId;
	
	/**
	 * 超级管理员授权用户id
	 */
	private String followuserId;



	public void setOid(Long oid) {
		this.oid = oid;
	}
	public Long getOid() {
		return oid;
	}
	
	public void setMyuserId(String myuserId) {
		this.myuserId = myuserId;
	}
	public String getMyuserId() {
		return myuserId;
	}
	
	public void setFollowuserId(String followuserId) {
		this.followuserId = followuserId;
	}
	public String getFollowuserId() {
		return followuserId;
	}

}
