/*
 * Pairs a list of DiaryProviderMultiEntity rows with a Long count, both set and read without
 * checks.
 */
package com.rendavio.yriji.entity;

import java.util.List;

/**
 * 一页日记和总条数
 */
public class DiaryReturnEntity {
    /**
     * total is not tied to the list size; a page of 10 rows can carry a total of 95.
     */
    private Long total;
    private List<DiaryProviderMultiEntity> diaryProviderMultiEntities;

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public List<DiaryProviderMultiEntity> getDiaryProviderMultiEntities() {
        return diaryProviderMultiEntities;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through the getter.
     */
    public void setDiaryProviderMultiEntities(List<DiaryProviderMultiEntity> diaryProviderMultiEntities) {
        this.diaryProviderMultiEntities = diaryProviderMultiEntities;
    }
}
