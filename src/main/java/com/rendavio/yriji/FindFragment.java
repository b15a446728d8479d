/*
 * Shows three tabbed pages, FindoneFragment, FindtwoFragment and FindthreeFragment, in a ViewPager
 * with a SmartTabLayout strip. The tab titles come from the string resources returned by tabs().
 * initView finds the pager and the tab strip, then calls initAdapter, which builds the page list
 * and binds the pager and the strip in that order.
 */
package com.rendavio.yriji;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.viewpager.widget.ViewPager;

import com.rendavio.yriji.fragmenthelper.BaseLazyLoadingFragment;
import com.rendavio.yriji.fragmenthelper.FindInnerAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class FindFragment extends BaseLazyLoadingFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ViewPager viewPager;
    private SmartTabLayout viewPagerTab;
    private FindInnerAdapter adapter;

    private int index;

    @Override
    protected void initView(View mRoot) {
        this.mRoot = mRoot;
        // Bundle.getInt returns 0 when no "index" argument is set.
        index = getArguments().getInt("index");
        viewPager = mRoot.findViewById(R.id.viewpagertop);
        viewPagerTab = mRoot.findViewById(R.id.viewpagertabtop);
        LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        Resources res = viewPagerTab.getContext().getResources();
        initAdapter();
    }
    private void initAdapter() {
        final FragmentPagerItems pages = new FragmentPagerItems(mRoot.getContext());

        // Each title is resolved with getString from tabs(), so the i-th resource names the i-th
        // page.
        pages.add(FragmentPagerItem.of(getString(tabs()[0]), FindoneFragment.class));
        pages.add(FragmentPagerItem.of(getString(tabs()[1]), FindtwoFragment.class));
        pages.add(FragmentPagerItem.of(getString(tabs()[2]), FindthreeFragment.class));

        // The child fragment manager makes the pages nested fragments of this one; the strip is
        // bound after the pager has its adapter so it can read the page titles.
        adapter = new FindInnerAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);
    }
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
    }


    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
    }

    private String mParam1;
    private String mParam2;

    public static FindFragment newInstance(String param1, String param2) {
        FindFragment fragment = new FindFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Three title resource ids, in tab order.
     */
    public static @StringRes
    int[] tabs() {
        return new int[]{R.string.yriji_tab_find_1, R.string.yriji_tab_find_2, R.string.yriji_tab_find_3};
    }
    @Override
    protected int getLayoutId() {
        // Layout holding viewpagertop and viewpagertabtop.
        return R.layout.fragment_find;
    }

    @Override
    protected String getLogTag() {
        return "LazyLog_";
    }
}
