/*
 * Fills aTagActivity's three view fields from the views with matching ids. The one-argument
 * constructor searches the window's decor view; findRequiredViewAsType fails if an id is missing
 * or a view has the wrong type. unbind clears those fields and drops the target, so a second call
 * throws.
 */
package com.rendavio.yriji.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavio.yriji.R;

public class aTagActivity_ViewBinding implements Unbinder {
  private aTagActivity target;

  @UiThread
  public aTagActivity_ViewBinding(aTagActivity target) {
    // Uses the whole window as the search root, so the views must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public aTagActivity_ViewBinding(aTagActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    aTagActivity target = this.target;
    // The null target marks bindings that are already cleared, so unbind works once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.iv_add = null;
    target.mSwipeRefreshLayout = null;
  }
}
