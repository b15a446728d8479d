/*
 * Records a match value between two users, held as two user id strings and a Long, with its own
 * row id.
 */
package com.rendavio.yriji.entity;

/**
 * 用户相关度
 */
public class MatchEntity {

	/**
	 * 一条信息唯一标示id
	 */
	private Long oid;
	/**
	 * 用户id1
	 */
	private String userid;
	/**
	 * 用户id2
	 */
	private String matchuserid;
	/**
	 * 相关度比值
	 */
	private Long matchvalue;

	public void setOid(Long oid) {
		this.oid = oid;
	}
	public Long getOid() {
		return oid;
	}
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserid() {
		return userid;
	}
	
	public void setMatchuserid(String matchuserid) {
		this.matchuserid = matchuserid;
	}
	public String getMatchuserid() {
		return matchuserid;
	}
	
	/**
	 * A Long holds whole numbers only, so a ratio must be scaled to an integer before it is
	 * stored, or its fraction is lost.
	 */
	public void setMatchvalue(Long matchvalue) {
		this.matchvalue = matchvalue;
	}
	public Long getMatchvalue() {
		return matchvalue;
	}

}
