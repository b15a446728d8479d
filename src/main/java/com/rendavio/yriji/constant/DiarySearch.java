/*
 * Mutable holder of a diary id, a number and an order-detail string, set and read through plain
 * accessors; each field is a reference type, so it reads as null until set.
 */
package com.rendavio.yriji.constant;

public class DiarySearch {
    private Long diaryId;
    private Integer thisNumber;
    private String orderDetail;

    public Long getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(Long diaryId) {
        this.diaryId = diaryId;
    }

    public Integer getThisNumber() {
        return thisNumber;
    }

    public void setThisNumber(Integer thisNumber) {
        this.thisNumber = thisNumber;
    }

    public String getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(String orderDetail) {
        this.orderDetail = orderDetail;
    }
}
