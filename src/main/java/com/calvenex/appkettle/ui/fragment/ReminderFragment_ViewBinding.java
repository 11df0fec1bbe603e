/*
 * ButterKnife binding for ReminderFragment: the constructor finds the title, edit button, add row
 * and list in the source view by id and assigns them, throwing when one is missing or of another
 * type. unbind nulls those four fields and clears target, so a second call throws
 * IllegalStateException.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;

public class ReminderFragment_ViewBinding<T extends ReminderFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ReminderFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.addnew_rl = Utils.findRequiredViewAsType(source, R.id.addnew_rl, "field 'addnew_rl'", RelativeLayout.class);
    // reminders_lv must be a ListView in the layout, or the lookup throws.
    target.reminders_lv = Utils.findRequiredViewAsType(source, R.id.reminders_lv, "field 'reminders_lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.edit_btn = null;
    target.addnew_rl = null;
    target.reminders_lv = null;

    this.target = null;
  }
}
