/*
 * Connects the five views of AccountPwdFragment to its fields by id: title, edit button and the
 * three password boxes. unbind clears them again. The constructor must run on the inflated layout
 * before the fragment uses the fields. ButterKnife's findRequiredViewAsType throws when an id is
 * missing or its view has a different type.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;

public class AccountPwdFragment_ViewBinding<T extends AccountPwdFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AccountPwdFragment_ViewBinding(T target, View source) {
    // Kept so that unbind clears the fields of this same fragment.
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.oldpwd_et = Utils.findRequiredViewAsType(source, R.id.oldpwd_et, "field 'oldpwd_et'", EditText.class);
    target.newpwd_et = Utils.findRequiredViewAsType(source, R.id.newpwd_et, "field 'newpwd_et'", EditText.class);
    target.confirmpwd_et = Utils.findRequiredViewAsType(source, R.id.confirmpwd_et, "field 'confirmpwd_et'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.edit_btn = null;
    target.oldpwd_et = null;
    target.newpwd_et = null;
    target.confirmpwd_et = null;

    this.target = null;
  }
}
