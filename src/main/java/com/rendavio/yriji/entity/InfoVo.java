/*
 * Carries three info strings, each paired by its number suffix with an int isnew flag: info1 with
 * isnew1, and so on.
 */
package com.rendavio.yriji.entity;

/**
 * 信息中心数据实体
 */
public class InfoVo {
	private String info1;
	private String info2;
	private String info3;
	
	/**
	 * An int, so an unset flag reads as 0, while an unset info string reads as null.
	 */
	private int isnew1;
	private int isnew2;
	private int isnew3;
	
	public void setInfo1(String info1) {
		this.info1 = info1;
	}
	public String getInfo1() {
		return info1;
	}
	public void setIsnew1(int isnew1) {
		this.isnew1 = isnew1;
	}
	public int getIsnew1() {
		return isnew1;
	}
	public void setInfo2(String info2) {
		this.info2 = info2;
	}
	public String getInfo2() {
		return info2;
	}
	public void setIsnew2(int isnew2) {
		this.isnew2 = isnew2;
	}
	public int getIsnew2() {
		return isnew2;
	}
	public void setInfo3(String info3) {
		this.info3 = info3;
	}
	public String getInfo3() {
		return info3;
	}
	public void setIsnew3(int isnew3) {
		this.isnew3 = isnew3;
	}
	public int getIsnew3() {
		return isnew3;
	}

}
