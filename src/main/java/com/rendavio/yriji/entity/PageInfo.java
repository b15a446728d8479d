/*
 * Holds paging state for list screens: a one-based page number, a page size, a sort column and a
 * sort direction, which callers copy into request parameters.
 */
package com.rendavio.yriji.entity;

/**
 * 分页参数：页码从 1 开始，默认每页 10 条，倒序
 */
public class PageInfo {
    /**
     * One-based: reset() returns it to 1 and isFirstPage() treats 1 as the first page.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private String orderByColumn;
    private String isAsc = "desc";

    /**
     * 回到第一页
     */
    public void reset() {
        pageNum = 1;
    }

    public void nextPage() {
        pageNum++;
    }

    public boolean isFirstPage() {
        return pageNum == 1;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrderByColumn() {
        return orderByColumn;
    }

    public void setOrderByColumn(String orderByColumn) {
        this.orderByColumn = orderByColumn;
    }

    public String getIsAsc() {
        return isAsc;
    }
}
