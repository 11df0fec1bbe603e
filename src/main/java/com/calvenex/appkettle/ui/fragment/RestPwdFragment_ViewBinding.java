/*
 * Connects the password-reset fragment's title, edit button and four ProximaNovaEditText input
 * fields to views found under the given root, and releases them later. The constructor must run
 * after the layout is inflated, because every lookup is required and fails if its view is absent
 * or has another type. unbind() undoes the work only once.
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
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;

public class RestPwdFragment_ViewBinding<T extends RestPwdFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RestPwdFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.username_et = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'username_et'", ProximaNovaEditText.class);
    target.code_et = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'code_et'", ProximaNovaEditText.class);
    target.newpwd_et = Utils.findRequiredViewAsType(source, R.id.newpwd_et, "field 'newpwd_et'", ProximaNovaEditText.class);
    target.confirmpwd_et = Utils.findRequiredViewAsType(source, R.id.confirmpwd_et, "field 'confirmpwd_et'", ProximaNovaEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws, so each binding instance can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.edit_btn = null;
    target.username_et = null;
    target.code_et = null;
    target.newpwd_et = null;
    target.confirmpwd_et = null;

    // Dropping the reference means this binder no longer keeps the fragment reachable after
    // unbinding.
    this.target = null;
  }
}
