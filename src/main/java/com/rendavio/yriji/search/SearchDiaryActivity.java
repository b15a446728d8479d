package com.rendavio.yriji.search;

/**
 * 搜索结果的“更多”：发现（他人公开日记）的全部结果，列表同 SearchUserActivity。
 */
public class SearchDiaryActivity extends SearchUserActivity {

    @Override
    protected String getSearchKey() {
        return "发现";
    }

    @Override
    protected String getTypeOf() {
        return "2";
    }
}
