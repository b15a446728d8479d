/*
 * Links one tag string to a diary that can be named either by numeric id or by uuid string. The
 * class keeps both and never checks that they agree or that either is set.
 */
package com.rendavio.yriji.entity;

public class DiaryTagEntity {
    private Long oid;
    //日记id
    private Long diaryOid;
    //日记Uuid
    private String diaryUuid;
    //标签
    private String tag;

    public String getTag() {
        return tag;
    }

    /**
     * Stored as given, with no trimming or case change, so "a" and "a " count as different tags.
     */
    public void setTag(String tag) {
        this.tag = tag;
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

    public String getDiaryUuid() {
        return diaryUuid;
    }

    public void setDiaryUuid(String diaryUuid) {
        this.diaryUuid = diaryUuid;
    }
}
