/*
 * Inflates fragment_findfour as a lazily loaded fragment and reads its "index" argument in
 * initView; it has no other behaviour.
 */
package com.rendavio.yriji;

import android.os.Bundle;
import android.view.View;

import com.rendavio.yriji.fragmenthelper.BaseLazyLoadingFragment;

public class FindfourFragment extends BaseLazyLoadingFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private int index;

    @Override
    protected void initView(View mRoot) {
        this.mRoot = mRoot;
        // Bundle.getInt yields 0 when the key is missing.
        index = getArguments().getInt("index");
    }
    private String mParam1;
    private String mParam2;

    /**
     * Factory that stores param1 and param2 in the arguments under ARG_PARAM1 and ARG_PARAM2.
     */
    public static FindfourFragment newInstance(String param1, String param2) {
        FindfourFragment fragment = new FindfourFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_findfour;
    }

    @Override
    protected String getLogTag() {
        return "LazyLog_";
    }
}
