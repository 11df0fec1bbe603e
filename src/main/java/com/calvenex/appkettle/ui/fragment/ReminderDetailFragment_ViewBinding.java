/*
 * ButterKnife binding for ReminderDetailFragment: the constructor looks up each annotated view id
 * in the inflated source view, casts it to the field's type and assigns it. findRequiredViewAsType
 * throws when an id is missing or of the wrong type. unbind nulls every bound field and drops the
 * target, and a second call throws IllegalStateException.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.common.widget.LoopView.LoopView;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;

public class ReminderDetailFragment_ViewBinding<T extends ReminderDetailFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ReminderDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The description string names the field in the exception raised for a missing or mistyped
    // view.
    target.hour_lv = Utils.findRequiredViewAsType(source, R.id.hours_lv, "field 'hour_lv'", LoopView.class);
    target.min_lv = Utils.findRequiredViewAsType(source, R.id.min_lv, "field 'min_lv'", LoopView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.weekdays_tv = Utils.findRequiredViewAsType(source, R.id.weekdays_tv, "field 'weekdays_tv'", FontTextView.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.reminder_name_et = Utils.findRequiredViewAsType(source, R.id.reminder_name_et, "field 'reminder_name_et'", ProximaNovaEditText.class);
    target.weekdays_rl = Utils.findRequiredViewAsType(source, R.id.weekdays_rl, "field 'weekdays_rl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hour_lv = null;
    target.min_lv = null;
    target.title_tv = null;
    target.weekdays_tv = null;
    target.edit_btn = null;
    target.reminder_name_et = null;
    target.weekdays_rl = null;

    // Clearing target is what makes a repeated unbind fail the null check above.
    this.target = null;
  }
}
