/*
 * Base fragment that inflates its layout once per view and turns lifecycle and pager visibility
 * events into paired resume and pause callbacks. onResume, onPause and setUserVisibleHint all
 * route into dispatchVisible, which drops repeated states. Subclasses therefore get one
 * onFragmentResume per switch to visible and one onFragmentPause per switch away. The
 * first-visible hook fires once per fragment instance, just before the first resume. Subclasses
 * supply the layout id, view setup and log tag.
 */
package com.rendavio.yriji.fragmenthelper;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 懒加载 Fragment：视图创建后调 initView；对用户可见时回调 onFragmentResume（第一次可见前先回调
 * onFragmentFirstVisible），不可见时回调 onFragmentPause
 */
public abstract class BaseLazyLoadingFragment extends Fragment {
    protected View mRoot;
    private boolean isViewCreated = false;
    /**
     * Set to false on the first visible dispatch; onDestroyView does not reset it, so a recreated
     * view does not get onFragmentFirstVisible again.
     */
    private boolean isFirstVisible = true;
    /**
     * Last state sent by dispatchVisible, used to ignore a call that repeats it.
     */
    private boolean isVisibleNow = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(getLayoutId(), container, false);
        initView(mRoot);
        // Set only after initView has run, so visibility hints that arrive earlier are not
        // dispatched.
        isViewCreated = true;
        return mRoot;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists or while the fragment is not resumed are
        // dropped; onResume catches up by reading getUserVisibleHint.
        if (isViewCreated && isResumed()) {
            dispatchVisible(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is sent unconditionally; dispatchVisible ignores it if the fragment was already
        // reported hidden.
        dispatchVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    private void dispatchVisible(boolean visible) {
        // Example: onResume followed by setUserVisibleHint(true) yields one onFragmentResume, not
        // two.
        if (isVisibleNow == visible) {
            return;
        }
        isVisibleNow = visible;
        if (visible) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFragmentFirstVisible();
            }
            onFragmentResume();
        } else {
            onFragmentPause();
        }
    }

    protected void onFragmentFirstVisible() {
        Log.d(getLogTag(), "onFragmentFirstVisible");
    }

    protected void onFragmentResume() {
        Log.d(getLogTag(), "onFragmentResume");
    }

    protected void onFragmentPause() {
        Log.d(getLogTag(), "onFragmentPause");
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View mRoot);

    protected abstract String getLogTag();
}
