/*
 * Butterknife binder for the calendar screen: it looks up the back button and the count text by id
 * under the activity's decor view, or under a given root, and stores them in the activity's
 * fields. unbind clears both fields and may run only once.
 */
package com.rendavio.yriji.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavio.yriji.R;

public class aCalendarActivity_ViewBinding implements Unbinder {
  private aCalendarActivity target;

  public aCalendarActivity_ViewBinding(aCalendarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public aCalendarActivity_ViewBinding(aCalendarActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    aCalendarActivity target = this.target;
    // A second unbind, after target was cleared, throws instead of acting again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvCount = null;
  }
}
