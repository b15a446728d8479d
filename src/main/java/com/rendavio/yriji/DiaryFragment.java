/*
 * Hosts the diary section: a button that opens DiaryAddActivity and a two-page ViewPager of
 * DiaryoneFragment and DiarytwoFragment, shown with icon tabs. initView receives the root view,
 * stores it, reads the "index" argument, installs the tab view factory and then builds the pages
 * in initAdapter. Tab titles come from tabs(), while the tab icons are picked by position, so both
 * must describe the same two pages.
 */
package com.rendavio.yriji;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rendavio.yriji.fragmenthelper.BaseLazyLoadingFragment;
import com.rendavio.yriji.fragmenthelper.DiaryInnerAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * 顶部导航栏日记列表页面
 */
public class DiaryFragment extends BaseLazyLoadingFragment {

    /**
     * These are the keys newInstance writes; initView reads a separate "index" key, which getInt
     * returns as 0 when it is absent.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "LazyLog_";

    private String mParam1;
    private String mParam2;
    private int index;

    private DiaryInnerAdapter adapter;

    private ViewPager viewPager;

    private QMUIRadiusImageView iv_add;

    /**
     * The SmartTabLayout that displays the tabs.
     */
    private SmartTabLayout viewPagerTab;

    @Override
    protected void initView(View view) {
        // Set first because initAdapter takes its Context from mRoot.
        mRoot = view;
        index = getArguments().getInt("index");
        iv_add = (QMUIRadiusImageView) view.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), DiaryAddActivity.class));
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.viewpagertop);
        viewPagerTab = (SmartTabLayout) view.findViewById(R.id.viewpagertabtop);
        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        final Resources res = viewPagerTab.getContext().getResources();

        // The factory must be in place before setViewPager builds the tab views.
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                ImageView icon = (ImageView) inflater.inflate(R.layout.custom_tab_icon2,
                        container, false);
                // Only positions 0 and 1 have icons; a third page added in initAdapter would throw
                // here when the strip is built.
                switch (position) {
                    case 0:
                        icon.setImageDrawable(res.getDrawable(R.drawable.sm));
                        break;
                    case 1:
                        icon.setImageDrawable(res.getDrawable(R.drawable.gk));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return icon;
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        // Each item pairs a title from tabs() with a fragment class; the adapter is given the
        // child fragment manager, so the pages are children of this fragment.
        final FragmentPagerItems items = new FragmentPagerItems(mRoot.getContext());
        final int[] tabs = tabs();
        items.add(FragmentPagerItem.of(getString(tabs[0]), DiaryoneFragment.class));
        items.add(FragmentPagerItem.of(getString(tabs[1]), DiarytwoFragment.class));

        this.adapter = new DiaryInnerAdapter(getChildFragmentManager(), items);
        viewPager.setAdapter(adapter);

        // Bind the view pager to the tab strip.
        viewPagerTab.setViewPager(viewPager);
    }

    /**
     * These lifecycle hooks only delegate to the base class.
     */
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

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diary;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public static DiaryFragment newInstance(String param1, String param2) {
        DiaryFragment fragment = new DiaryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The order must match the pages and icon positions: index 0 is the title of
     * DiaryoneFragment's tab.
     */
    public static int[] tabs() {
        return new int[]{
                R.string.yriji_tab_top_1,
                R.string.yriji_tab_top_2,
        };
    }
}
