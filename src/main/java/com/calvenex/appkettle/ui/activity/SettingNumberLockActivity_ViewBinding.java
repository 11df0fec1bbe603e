/*
 * Assigns the pass code screen's keypad, buttons, four digit boxes and text views to
 * SettingNumberLockActivity's fields by id, and unbind nulls them again. The activity keeps the
 * Unbinder from ButterKnife.bind and calls unbind in onDestroy.
 */
package com.calvenex.appkettle.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.NumericKeyboard;
import com.calvenex.appkettle.common.widget.PasswordTextView;

public class SettingNumberLockActivity_ViewBinding<T extends SettingNumberLockActivity> implements Unbinder {
  protected T target;

  /**
   * Any id missing from source, or a view of another class, makes the lookup fail with the field's
   * name in the message.
   */
  @UiThread
  public SettingNumberLockActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.nk = Utils.findRequiredViewAsType(source, R.id.nk, "field 'nk'", NumericKeyboard.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", Button.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.pwd1_et = Utils.findRequiredViewAsType(source, R.id.pwd1_et, "field 'pwd1_et'", PasswordTextView.class);
    target.pwd2_et = Utils.findRequiredViewAsType(source, R.id.pwd2_et, "field 'pwd2_et'", PasswordTextView.class);
    target.pwd3_et = Utils.findRequiredViewAsType(source, R.id.pwd3_et, "field 'pwd3_et'", PasswordTextView.class);
    target.pwd4_et = Utils.findRequiredViewAsType(source, R.id.pwd4_et, "field 'pwd4_et'", PasswordTextView.class);
    target.info_tv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'info_tv'", TextView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nk = null;
    target.back_btn = null;
    target.edit_btn = null;
    target.pwd1_et = null;
    target.pwd2_et = null;
    target.pwd3_et = null;
    target.pwd4_et = null;
    target.info_tv = null;
    target.title_tv = null;

    // Without this the binding would keep the destroyed activity reachable.
    this.target = null;
  }
}
