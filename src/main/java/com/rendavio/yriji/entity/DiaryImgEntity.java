/*
 * Holds one image attached to a diary: its own id, the owning diary's id, and two link strings,
 * one full-size and one compressed, each stored and returned unchanged.
 */
package com.rendavio.yriji.entity;

/**
 * 心情日记(图片链接)实体
 */
public class DiaryImgEntity {

    private Long oid;
    //日记id
    private Long diaryOid;
    //图片链接地址(这里只是相对路径,没有系统配置的根路径,需要自己添加 )
    private String img;
    //图片压缩链接地址(s后缀)
    private String zoomImg;

    public String getZoomImg() {
        return zoomImg;
    }

    public void setZoomImg(String zoomImg) {
        this.zoomImg = zoomImg;
    }

    public String getImg() {
        return img;
    }

    /**
     * Not joined to any base path here, so getImg returns exactly what was stored.
     */
    public void setImg(String img) {
        this.img = img;
    }

    public Long getOid() {
        return oid;
    }

    public void setOid(Long oid) {
        this.oid = oid;
    }

    public Long getDiaryOid() {
        return diaryOid;
    }

    public void setDiaryOid(Long diaryOid) {
        this.diaryOid = diaryOid;
    }
}
