/*
 * Plain data holder for one selectable background: an id, a category id, a name, a small image
 * link, a large image link, a coin cost and a validity flag. Every field is a reference type, so
 * each reads as null until its setter runs, and nothing checks or converts the values.
 */
package com.rendavio.yriji.entity;

/**
 * 系统中分享实体
 */
public class BackimgEntity {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 一条信息唯一标示id
	 */
	private Long oid;
	/**
	 * 分类id
	 */
	private Long sortid;
	/**
	 * 分享背景名称
	 */
	private String backname;
	/**
	 * 标签的小图片连接
	 */
	private String titleurl;
	/**
	 * 背景选择后的大图
	 */
	private String backurl;
	/**
	 * 如果选用需要多少愿力币,
	 */
	private Long coins;
	/**
	 * 0为无效,1为有效
	 */
	private String state;

	public void setOid(Long oid) {
		this.oid = oid;
	}
	public Long getOid() {
		return oid;
	}
	
	public void setSortid(Long sortid) {
		this.sortid = sortid;
	}
	public Long getSortid() {
		return sortid;
	}
	
    public void setBackname(String backname) {
		this.backname = backname;
	}
	public String getBackname() {
		return backname;
	}
	
	public void setTitleurl(String titleurl) {
		this.titleurl = titleurl;
	}
	public String getTitleurl() {
		return titleurl;
	}
	
	public void setBackurl(String backurl) {
		this.backurl = backurl;
	}
	public String getBackurl() {
		return backurl;
	}
	
	/**
	 * Boxed Long, so reading a cost that was never set and unboxing it throws
	 * NullPointerException.
	 */
	public void setCoins(Long coins) {
		this.coins = coins;
	}
	public Long getCoins() {
		return coins;
	}
	
	/**
	 * The flag is a String, so a test must compare text such as "1" with equals, not a number.
	 */
	public void setState(String state) {
		this.state = state;
	}
	public String getState() {
		return state;
	}
   
	
}
