/*
 * Connects the account screen's three toggle buttons, two text views and social-login button to
 * the activity's fields, and clears them again later. The constructor looks up each view by id in
 * the source view and casts it to the field's type. ButterKnife's required-view lookup throws if
 * an id is missing, so the layout must contain all six. unbind may run only once per binding.
 */
package com.calvenex.appkettle.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class AccountManageThirdActivity_ViewBinding<T extends AccountManageThirdActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AccountManageThirdActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tbtn_appkettle = Utils.findRequiredViewAsType(source, R.id.tbtn_appkettle, "field 'tbtn_appkettle'", ToggleButton.class);
    target.tbtn_facebook = Utils.findRequiredViewAsType(source, R.id.tbtn_facebook, "field 'tbtn_facebook'", ToggleButton.class);
    target.tbtn_twitter = Utils.findRequiredViewAsType(source, R.id.tbtn_twitter, "field 'tbtn_twitter'", ToggleButton.class);
    // The layout id here is title_tv, not tv_title, so renaming either side breaks this lookup.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tv_title'", FontTextView.class);
    target.tv_account = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tv_account'", FontTextView.class);
    target.iv_twitter = Utils.findRequiredViewAsType(source, R.id.iv_twitter, "field 'iv_twitter'", TwitterLoginButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind lands here, because the first one nulls target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbtn_appkettle = null;
    target.tbtn_facebook = null;
    target.tbtn_twitter = null;
    target.tv_title = null;
    target.tv_account = null;
    target.iv_twitter = null;

    this.target = null;
  }
}
