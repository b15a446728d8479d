package com.rendavio.yriji.fragmenthelper;

import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 发现页顶部的标签页
 */
public class FindInnerAdapter extends FragmentPagerItemAdapter {
    public FindInnerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }
}
