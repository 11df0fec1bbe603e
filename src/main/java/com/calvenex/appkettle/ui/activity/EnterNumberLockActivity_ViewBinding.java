/*
 * Wires the views of EnterNumberLockActivity: the constructor looks up each bound id in the source
 * view and stores it in the matching package-private field of the target, and unbind sets those
 * fields back to null.
 */
package com.calvenex.appkettle.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.common.widget.NumericKeyboard;
import com.calvenex.appkettle.common.widget.PasswordTextView;

public class EnterNumberLockActivity_ViewBinding<T extends EnterNumberLockActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EnterNumberLockActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, quoting
    // the field name in its message, so a layout that lacks one of these views fails at bind time.
    target.info_tv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'info_tv'", FontTextView.class);
    target.pwd1_et = Utils.findRequiredViewAsType(source, R.id.pwd1_et, "field 'pwd1_et'", PasswordTextView.class);
    target.pwd2_et = Utils.findRequiredViewAsType(source, R.id.pwd2_et, "field 'pwd2_et'", PasswordTextView.class);
    target.pwd3_et = Utils.findRequiredViewAsType(source, R.id.pwd3_et, "field 'pwd3_et'", PasswordTextView.class);
    target.pwd4_et = Utils.findRequiredViewAsType(source, R.id.pwd4_et, "field 'pwd4_et'", PasswordTextView.class);
    target.pass_ll = Utils.findRequiredViewAsType(source, R.id.pass_ll, "field 'pass_ll'", LinearLayout.class);
    target.nk = Utils.findRequiredViewAsType(source, R.id.nk, "field 'nk'", NumericKeyboard.class);
    target.forgot_tv = Utils.findRequiredViewAsType(source, R.id.forgot_tv, "field 'forgot_tv'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.info_tv = null;
    target.pwd1_et = null;
    target.pwd2_et = null;
    target.pwd3_et = null;
    target.pwd4_et = null;
    target.pass_ll = null;
    target.nk = null;
    target.forgot_tv = null;

    this.target = null;
  }
}
