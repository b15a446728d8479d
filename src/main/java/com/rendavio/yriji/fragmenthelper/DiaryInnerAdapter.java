package com.rendavio.yriji.fragmenthelper;

import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 日记页顶部（私密 / 公开）两个标签页
 */
public class DiaryInnerAdapter extends FragmentPagerItemAdapter {
    public DiaryInnerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }
}
