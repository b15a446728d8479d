/*
 * Links a user id string to a diary's numeric id, with its own row id; the accessors store and
 * return values unchanged, null included.
 */
package com.rendavio.yriji.entity;

/**
 * 心情日记用户审核管理entity
 */
public class UsergoodEntity{

	/**
	 * 一条信息唯一标示id
	 */
	private Long oid;
	/**
	 * 用户id
	 */
	private String userId;
	/**
	 * 心情日记id
	 */
	private Long diaryOid;

	public void setOid(Long oid) {
		this.oid = oid;
	}
	public Long getOid() {
		return oid;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return userId;
	}
	
	public void setDiaryOid(Long diaryOid) {
		this.diaryOid = diaryOid;
	}
	public Long getDiaryOid() {
		return diaryOid;
	}

}
