/*
 * Reuses ShoucangActivity's list screen for liked diaries, overriding only the title and the list
 * endpoint.
 */
package com.rendavio.yriji.my;

import com.rendavio.yriji.http.API;

/**
 * 我的点赞：我点过赞的日记，列表同 ShoucangActivity。
 */
public class DianzanActivity extends ShoucangActivity {

    @Override
    protected String getTitleText() {
        return "我的点赞";
    }

    @Override
    protected String getListUrl() {
        return API.DAIRY_LIST_GOOD;
    }
}
