/*
 * Looks up the title text, edit button and setting item in the given root view and stores them in
 * the matching fields of the target fragment; unbind later nulls those same fields and drops the
 * target, so a binding can be cleared only once.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.SettingItemView;

public class NewAppInterfFragment_ViewBinding<T extends NewAppInterfFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewAppInterfFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.new_siv = Utils.findRequiredViewAsType(source, R.id.new_siv, "field 'new_siv'", SettingItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.edit_btn = null;
    target.new_siv = null;

    this.target = null;
  }
}
