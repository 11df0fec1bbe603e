/*
 * Connects LoginActivity's annotated view fields to the views of its layout, and clears them
 * later. The constructor looks up each view by id in the source view, checks its class, and
 * assigns it to the target's field. ButterKnife.bind in the activity returns this object as the
 * activity's Unbinder. unbind sets every field and the target to null, so a second call fails.
 */
package com.calvenex.appkettle.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not the expected class;
    // the quoted field name appears in that error.
    target.forgotpwd_tv = Utils.findRequiredViewAsType(source, R.id.forgotpwd_tv, "field 'forgotpwd_tv'", TextView.class);
    target.register_tv = Utils.findRequiredViewAsType(source, R.id.register_tv, "field 'register_tv'", TextView.class);
    target.login_btn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'login_btn'", Button.class);
    target.username_et = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'username_et'", ProximaNovaEditText.class);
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
    // After the first unbind the target is null, so a repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.forgotpwd_tv = null;
    target.register_tv = null;
    target.login_btn = null;
    target.username_et = null;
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
