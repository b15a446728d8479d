/*
 * Shows four fragment pages in a ViewPager and keeps it in step with a bottom navigation bar whose
 * middle item is an add slot with no page of its own. initView looks up the views, keeps the
 * screen on and pushes the root layout below the status bar. initData then builds the fragment
 * list, attaches the adapter and wires the listeners through initEvent; it reads the viewpager and
 * bnve fields that initView sets, so initView must run first. Bar taps move the pager, and pager
 * changes move the bar, skipping the add slot. The floating button opens aDiaryAddActivity.
 */
package com.rendavio.yriji.activity;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rendavio.yriji.FindFragment;
import com.rendavio.yriji.MyFragment;
import com.rendavio.yriji.NewsFragment;
import com.rendavio.yriji.R;
import com.rendavio.yriji.base.BaseActivity;
import com.rendavio.yriji.fragment.aDiaryFragment;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.util.ArrayList;
import java.util.List;

public class aMainActivity extends BaseActivity {
    private static final String TAG = aMainActivity.class.getSimpleName();
    private BottomNavigationViewEx bnve;
    private ViewPager viewpager;
    private FloatingActionButton fab;
    private List<Fragment> fragments;
    private VpAdapter adapter;
    /**
     * Serves pages straight from the list it is given, so the order of that list is the page
     * order.
     */
    private static class VpAdapter extends FragmentPagerAdapter {
        private List<Fragment> data;

        public VpAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public Fragment getItem(int i) {
            // Index i runs from 0 to getCount() - 1, which is the four fragments added in
            // initData.
            return data.get(i);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }
    @Override
    protected void initView() {
        // Keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        ConstraintLayout clt_main = (ConstraintLayout) findViewById(R.id.clt_main);
        // The cast assumes the parent of clt_main is a FrameLayout; a different parent type would
        // throw ClassCastException here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) clt_main.getLayoutParams();
        // The top margin equals the status bar height, so the content starts just below the bar.
        lp.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        clt_main.setLayoutParams(lp);

        bnve = (BottomNavigationViewEx) findViewById(R.id.bnve);

        // These three calls stop items from resizing or animating when they are selected, so every
        // item keeps a fixed width.
        bnve.enableItemShiftingMode(false);
        bnve.enableShiftingMode(false);
        bnve.enableAnimation(false);

        viewpager = (ViewPager)findViewById(R.id.a_viewpager);
        fab = (FloatingActionButton) findViewById(R.id.a_fab);
    }

    @Override
    protected void initData() {
        // The insertion order fixes page indexes 0 to 3, which both listeners in initEvent depend
        // on.
        fragments = new ArrayList<>(4);
        fragments.add(aDiaryFragment.newInstance("", ""));
        fragments.add(FindFragment.newInstance("", ""));
        fragments.add(NewsFragment.newInstance("", ""));
        fragments.add(MyFragment.newInstance("", ""));
        adapter = new VpAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);

        // Listeners are attached only after the adapter is set, so a selection event always finds
        // pages to switch to.
        initEvent();
    }

    private void initEvent(){
        bnve.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            // Starts at -1 so the first tap switches the page whichever item it selects; it
            // changes only on bar taps, never on swipes.
            private int previousPosition = -1;
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int currentPosition;
                switch (menuItem.getItemId()){
                    // Any item id not listed below, including the first tab, falls back to page 0.
                    default: currentPosition = 0; break;
                    case R.id.i_find: currentPosition = 1; break;
                    case R.id.i_news: currentPosition = 2; break;
                    case R.id.i_my: currentPosition = 3; break;
                    // Returning false leaves the bar's selection where it was, so the add slot
                    // never looks selected.
                    case R.id.i_add:
                        //中间的添加按钮不切换页面
                        return false;
                }
                // A repeated tap on the current item does nothing; otherwise the pager jumps to
                // the page without a smooth scroll.
                if (previousPosition != currentPosition) {
                    viewpager.setCurrentItem(currentPosition, false);
                    previousPosition = currentPosition;
                    Log.i(TAG, "-----bnve-------- previous item:" + bnve.getCurrentItem() + " current item:"+currentPosition+" ------------------");
                }
                return true;
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "-----ViewPager-------- previous item:" + bnve.getCurrentItem() + " current item:"+position+" ------------------");
                //底部导航中间有添加按钮，从第2页起对应的bnve位置要+1
                int itemPosition;
                // The bar has one more item than the pager has pages, so page 2 maps to bar item 3
                // and page 3 to item 4, while pages 0 and 1 keep their index.
                if(position>=2){
                    itemPosition = position + 1;
                }else {
                    itemPosition = position;
                }
                bnve.setCurrentItem(itemPosition);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button, not the add slot in the bar, is what opens the diary
                // editor.
                Intent intent = new Intent(aMainActivity.this, aDiaryAddActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected int getLayoutId() {
        // This layout must contain clt_main, bnve, a_viewpager and a_fab, or the lookups in
        // initView return null.
        return R.layout.activity_a_main;
    }
}
