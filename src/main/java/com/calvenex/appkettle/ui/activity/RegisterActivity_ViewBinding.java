/*
 * Binds the register screen's views to fields of a RegisterActivity through ButterKnife. The
 * constructor looks up each view by id in the source view and assigns it to the matching field,
 * and unbind later sets those same fields back to null. The binding holds its target until unbind,
 * which may run only once.
 */
package com.calvenex.appkettle.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * T lets this binding fill the fields of any subclass of RegisterActivity, since every write goes
 * through target.
 */
public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: findRequiredViewAsType fails if the id is missing from source or the
   * view is not of the given class, and the quoted field name goes into that error. The password
   * field reads id pwd_et.
   */
  @UiThread
  public RegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.create_account_btn = Utils.findRequiredViewAsType(source, R.id.create_account_btn, "field 'create_account_btn'", Button.class);
    target.username_et = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'username_et'", ProximaNovaEditText.class);
    target.email_et = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'email_et'", ProximaNovaEditText.class);
    target.password_et = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'password_et'", EditText.class);
    target.register_ll = Utils.findRequiredViewAsType(source, R.id.register_ll, "field 'register_ll'", LinearLayout.class);
    target.alexa_iv = Utils.findRequiredViewAsType(source, R.id.alexa_iv, "field 'alexa_iv'", ImageView.class);
    target.iftt_iv = Utils.findRequiredViewAsType(source, R.id.iftt_iv, "field 'iftt_iv'", ImageView.class);
    target.iv_facebook = Utils.findRequiredViewAsType(source, R.id.iv_facebook, "field 'iv_facebook'", ImageView.class);
    target.iv_twitter = Utils.findRequiredViewAsType(source, R.id.iv_twitter, "field 'iv_twitter'", TwitterLoginButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.create_account_btn = null;
    target.username_et = null;
    target.email_et = null;
    target.password_et = null;
    target.register_ll = null;
    target.alexa_iv = null;
    target.iftt_iv = null;
    target.iv_facebook = null;
    target.iv_twitter = null;

    // Dropping the reference lets the activity be collected and marks this binding as spent.
    this.target = null;
  }
}
