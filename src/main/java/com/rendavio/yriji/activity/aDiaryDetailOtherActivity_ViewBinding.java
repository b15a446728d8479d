/*
 * Binds the views of aDiaryDetailOtherActivity's layout into its fields and later clears them.
 * Either constructor looks up fourteen views by resource id under a root view and writes each one
 * into the matching field of the target. unbind nulls those same fields and drops the target. A
 * binding can be unbound only once, and after that the activity's view fields are null.
 */
package com.rendavio.yriji.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavio.commonlibrary.view.IconTextView;
import com.rendavio.yriji.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class aDiaryDetailOtherActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity. It is null after unbind, which is how a second
   * unbind is detected.
   */
  private aDiaryDetailOtherActivity target;

  @UiThread
  public aDiaryDetailOtherActivity_ViewBinding(aDiaryDetailOtherActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public aDiaryDetailOtherActivity_ViewBinding(aDiaryDetailOtherActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type. The
    // quoted text names the field in that error.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_back_groud = Utils.findRequiredViewAsType(source, R.id.iv_back_groud, "field 'iv_back_groud'", ImageView.class);
    target.ll_location = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'll_location'", LinearLayout.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", QMUIRadiusImageView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.itv_good = Utils.findRequiredViewAsType(source, R.id.itv_good, "field 'itv_good'", IconTextView.class);
    target.itv_collent = Utils.findRequiredViewAsType(source, R.id.itv_collent, "field 'itv_collent'", IconTextView.class);
    target.itv_comment = Utils.findRequiredViewAsType(source, R.id.itv_comment, "field 'itv_comment'", IconTextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_myword = Utils.findRequiredViewAsType(source, R.id.tv_myword, "field 'tv_myword'", TextView.class);
    // The field tv_nice is filled from the view with id tv_nick. Renaming either side must keep
    // this pairing and the matching line in unbind.
    target.tv_nice = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nice'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    aDiaryDetailOtherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.webView = null;
    target.tv_title = null;
    target.iv_back_groud = null;
    target.ll_location = null;
    target.tv_location = null;
    target.iv_head = null;
    target.iv_back = null;
    target.itv_good = null;
    target.itv_collent = null;
    target.itv_comment = null;
    target.tv_date = null;
    target.tv_myword = null;
    target.tv_nice = null;
    target.mRecyclerView = null;
  }
}
