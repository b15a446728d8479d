/*
 * Butterknife binder for the diary editing screen. The constructor finds each view by id under the
 * given root, which by default is the activity's decor view, casts it to the declared type and
 * assigns it to the matching activity field, twenty-five in all. unbind sets those same fields
 * back to null and drops the target, so it may run once; calling it again throws
 * IllegalStateException. The bound fields cannot be private in the activity for these assignments
 * to compile.
 */
package com.rendavio.yriji.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavio.yriji.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import jp.wasabeef.richeditor.RichEditor;

public class aDiaryAddActivity_ViewBinding implements Unbinder {
  private aDiaryAddActivity target;

  public aDiaryAddActivity_ViewBinding(aDiaryAddActivity target) {
    // Uses the whole window as the root, so ids anywhere in the activity's layout resolve.
    this(target, target.getWindow().getDecorView());
  }

  public aDiaryAddActivity_ViewBinding(aDiaryAddActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field when the id is absent or
    // the view has another type, so a layout that drops or retypes one of these ids breaks when
    // this constructor runs.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
    target.ivBackGroud = Utils.findRequiredViewAsType(source, R.id.iv_back_groud, "field 'ivBackGroud'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvWeather = Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'tvWeather'", TextView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'ivSave'", ImageView.class);
    // The views with ids editor and iv_add must be a RichEditor and a QMUIRadiusImageView, or
    // subclasses of them, for these casts to succeed.
    target.mEditor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'mEditor'", RichEditor.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", QMUIRadiusImageView.class);
    target.tvTongji = Utils.findRequiredViewAsType(source, R.id.tv_tongji, "field 'tvTongji'", TextView.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    target.actionAdd = Utils.findRequiredViewAsType(source, R.id.action_add, "field 'actionAdd'", ImageButton.class);
    target.actionUndo = Utils.findRequiredViewAsType(source, R.id.action_undo, "field 'actionUndo'", ImageButton.class);
    target.actionRedo = Utils.findRequiredViewAsType(source, R.id.action_redo, "field 'actionRedo'", ImageButton.class);
    target.actionBackgroud = Utils.findRequiredViewAsType(source, R.id.action_backgroud, "field 'actionBackgroud'", ImageButton.class);
    target.actionFont = Utils.findRequiredViewAsType(source, R.id.action_font, "field 'actionFont'", ImageButton.class);
    target.actionLeft = Utils.findRequiredViewAsType(source, R.id.action_left, "field 'actionLeft'", ImageButton.class);
    target.actionMiddle = Utils.findRequiredViewAsType(source, R.id.action_middle, "field 'actionMiddle'", ImageButton.class);
    target.actionRight = Utils.findRequiredViewAsType(source, R.id.action_right, "field 'actionRight'", ImageButton.class);
    // Field and id names differ here: radioGroup comes from radioGroup1, and ll_bottomBack and
    // ll_bottomFont below come from ll_bottom_1 and ll_bottom_2, so renaming one of these ids
    // means changing this file as well.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup1, "field 'radioGroup'", RadioGroup.class);
    target.ivFontDes = Utils.findRequiredViewAsType(source, R.id.iv_font_des, "field 'ivFontDes'", ImageView.class);
    target.ivFontAdd = Utils.findRequiredViewAsType(source, R.id.iv_font_add, "field 'ivFontAdd'", ImageView.class);
    target.tvFontSize = Utils.findRequiredViewAsType(source, R.id.tv_font_size, "field 'tvFontSize'", TextView.class);
    target.ivFontColor = Utils.findRequiredViewAsType(source, R.id.iv_font_color, "field 'ivFontColor'", ImageView.class);
    target.ll_bottomBack = Utils.findRequiredViewAsType(source, R.id.ll_bottom_1, "field 'll_bottomBack'", LinearLayout.class);
    target.ll_bottomFont = Utils.findRequiredViewAsType(source, R.id.ll_bottom_2, "field 'll_bottomFont'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    aDiaryAddActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on these fields are null, so activity code that touches them after unbind gets
    // null.
    target.header = null;
    target.ivBackGroud = null;
    target.ivBack = null;
    target.tvDate = null;
    target.tvWeather = null;
    target.ivSave = null;
    target.mEditor = null;
    target.ivAdd = null;
    target.tvTongji = null;
    target.mGroupListView = null;
    target.actionAdd = null;
    target.actionUndo = null;
    target.actionRedo = null;
    target.actionBackgroud = null;
    target.actionFont = null;
    target.actionLeft = null;
    target.actionMiddle = null;
    target.actionRight = null;
    target.radioGroup = null;
    target.ivFontDes = null;
    target.ivFontAdd = null;
    target.tvFontSize = null;
    target.ivFontColor = null;
    target.ll_bottomBack = null;
    target.ll_bottomFont = null;
  }
}
