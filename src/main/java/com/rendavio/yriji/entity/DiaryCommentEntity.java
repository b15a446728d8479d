/*
 * Carries one comment on a diary together with its author's display data (nick, head image, sex)
 * and the like and reply counts, so a list row can be drawn from this object alone.
 * CommentRootNode and CommentItemNode in this document wrap instances of it for display, and
 * CommentRootNode passes getOid to the footer node it builds.
 */
package com.rendavio.yriji.entity;

import java.util.Date;

/**
 * 心情日记点评实体
 * userid:自己的用户id字符串
 * myuserid:超级管理员的用户id字符串
 */
public class DiaryCommentEntity {
	/**
	 * 一条信息唯一标示id
	 */
	private Long oid;
	/**
	 * 心情日记id
	 */
	private Long diaryid;
	/**
	 * 评论id
	 */
	private Long parentid;
	/**
	 * 用户id
	 */
	private String userid;
	/**
	 * 点评状态
	 */
	private Long state;
	/**
	 * 点评内容
	 */
	private String msg;
	/**
	 * 点评时间
	 */
	private Date createtime;
	/**
	 * 用户昵称
	 */
	private String nick;
	/**
	 * 用户头像
	 */
	private String headImg;
	/**
	 * 用户性别
	 */
	private String sex;
	/**
	 * 日记点赞数
	 * 扩展
	 */
	private Long goods;
	/**
	 * 日记评论数
	 * 扩展
	 */
	private Long replys;
	/**
	 * 超级管理员id
	 * 扩展
	 */
	private String myuserid;
	
	/**
	 * CommentRootNode.getFooterNode copies whatever this holds into the footer, null included.
	 */
	public void setOid(Long oid) {
		this.oid = oid;
	}
	public Long getOid() {
		return oid;
	}
	
	public void setDiaryid(Long diaryid) {
		this.diaryid = diaryid;
	}
	public Long getDiaryid() {
		return diaryid;
	}
	
	/**
	 * Stored as given; nothing here checks that the parent exists or differs from oid.
	 */
	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}
	public Long getParentid() {
		return parentid;
	}
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserid() {
		return userid;
	}
	
	public void setState(Long state) {
		this.state = state;
	}
	public Long getState() {
		return state;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsg() {
		return msg;
	}
	
	/**
	 * The Date reference is kept as passed, so changing the caller's Date object later changes
	 * this field too.
	 */
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
	public Date getCreatetime() {
		return createtime;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getNick() {
		return nick;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getHeadImg() {
		return headImg;
	}
	
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSex() {
		return sex;
	}
	
	/**
	 * Boxed Long, null until set, so unboxing it in arithmetic throws NullPointerException if it
	 * was never filled.
	 */
	public void setGoods(Long goods) {
		this.goods = goods;
	}
	public Long getGoods() {
		return goods;
	}

	/**
	 * Same as goods: a null here throws when unboxed.
	 */
	public void setReplys(Long replys) {
		this.replys = replys;
	}
	public Long getReplys() {
		return replys;
	}

	public void setMyuserid(String myuserid) {
		this.myuserid = myuserid;
	}
	public String getMyuserid() {
		return myuserid;
	}

}
