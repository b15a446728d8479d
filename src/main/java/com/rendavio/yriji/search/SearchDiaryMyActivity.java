package com.rendavio.yriji.search;

/**
 * 搜索结果的“更多”：我的日记的全部结果，列表同 SearchUserActivity。
 */
public class SearchDiaryMyActivity extends SearchUserActivity {

    @Override
    protected String getSearchKey() {
        return "我的日记";
    }

    @Override
    protected String getTypeOf() {
        return "1";
    }
}
