/*
 * Holds one message between two users: title, content, sender and receiver ids, and a copy of each
 * side's nick, head image and sex, so a message row needs no separate user lookup. It also keeps
 * the read flag, read time, creation time and a single string of image paths.
 */
package com.rendavio.yriji.entity;

import java.util.Date;

/**
 * 我的新留言(发布用户及接受者用户登录id和bmobUser的对应\读取State变成"1"并更新readTime读取时间)
 */
public class MailEntity{

	/**
	 * 一条信息唯一标示id
	 */
	private Long oid;
	/**
	 * 留言标题
	 */
	private String title;
	/**
	 * 留言内容
	 */
	private String content;
	/**
	 * 发布者id
	 */
	private String sendid;
	/**
	 * 接受者id
	 */
	private String receiveid;
	/**
	 * 读取时间
	 */
	private Date readtime;
	/**
	 * 读取标志（0未读1已读）
	 */
	private Long state;
	/**
	 * 创建时间
	 */
	private Date createtime;
	/**
	 * 发送方昵称
	 */
	private String sendnick;
	/**
	 * 发送方头像路径地址
	 */
	private String sendheadImg;
	/**
	 * 发送方性别
	 */
	private String sendsex;
	/**
	 * 接收方昵称
	 */
	private String receivenick;
	/**
	 * 接收方头像路径地址
	 */
	private String receiveheadImg;
	/**
	 * 接收方性别
	 */
	private String receivesex;
	/**
	 * 图片信息(以|分割)
	 */
	private String imgpath;

	public void setOid(Long oid) {
		this.oid = oid;
	}
	public Long getOid() {
		return oid;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	
	/**
	 * The sender and receiver ids are Strings, the same type the other entities use for user ids.
	 */
	public void setSendid(String sendid) {
		this.sendid = sendid;
	}
	public String getSendid() {
		return sendid;
	}
	
	public void setReceiveid(String receiveid) {
		this.receiveid = receiveid;
	}
	public String getReceiveid() {
		return receiveid;
	}
	
	/**
	 * Stays null until set; nothing here ties it to state, so code marking a message as read must
	 * set both.
	 */
	public void setReadtime(Date readtime) {
		this.readtime = readtime;
	}
	public Date getReadtime() {
		return readtime;
	}
	
	/**
	 * Boxed Long that may be null; compare it with equals or after a null check, since unboxing
	 * null throws.
	 */
	public void setState(Long state) {
		this.state = state;
	}
	public Long getState() {
		return state;
	}
	
	/**
	 * The Date reference is kept as passed, so later changes to the caller's object show here.
	 */
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
	public Date getCreatetime() {
		return createtime;
	}
	
	public void setSendnick(String sendnick) {
		this.sendnick = sendnick;
	}
	public String getSendnick() {
		return sendnick;
	}
	
	public void setSendheadImg(String sendheadImg) {
		this.sendheadImg = sendheadImg;
	}
	public String getSendheadImg() {
		return sendheadImg;
	}
	
	public void setSendsex(String sendsex) {
		this.sendsex = sendsex;
	}
	public String getSendsex() {
		return sendsex;
	}
	
	public void setReceivenick(String receivenick) {
		this.receivenick = receivenick;
	}
	public String getReceivenick() {
		return receivenick;
	}
	
	public void setReceiveheadImg(String receiveheadImg) {
		this.receiveheadImg = receiveheadImg;
	}
	public String getReceiveheadImg() {
		return receiveheadImg;
	}
	
	public void setReceivesex(String receivesex) {
		this.receivesex = receivesex;
	}
	public String getReceivesex() {
		return receivesex;
	}
	
	/**
	 * Several paths are joined by '|' in one string; String.split takes a regex, so splitting
	 * needs the escaped form "\\|", or it splits between every character.
	 */
	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
	public String getImgpath() {
		return imgpath;
	}

}
