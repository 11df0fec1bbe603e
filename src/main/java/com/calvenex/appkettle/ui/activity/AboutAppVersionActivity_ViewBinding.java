/*
 * Binds each annotated view field of an AboutAppVersionActivity to the view with the matching id
 * under the given source view, and clears those fields again on unbind. The constructor looks up
 * all seven views through Utils.findRequiredViewAsType, which takes the quoted field description
 * to name the field when a lookup fails.
 */
package com.calvenex.appkettle.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;

public class AboutAppVersionActivity_ViewBinding<T extends AboutAppVersionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AboutAppVersionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.tv_app_version = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tv_app_version'", TextView.class);
    target.ly = Utils.findRequiredViewAsType(source, R.id.ly_update, "field 'ly'", LinearLayout.class);
    target.btn_update = Utils.findRequiredViewAsType(source, R.id.btn_update, "field 'btn_update'", FontButton.class);
    target.tv_update = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tv_update'", FontTextView.class);
    target.tv_update_msg = Utils.findRequiredViewAsType(source, R.id.tv_update_msg, "field 'tv_update_msg'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call sets target to null at the end. Nulling each
    // field stops the activity from holding its views once it is unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.edit_btn = null;
    target.tv_app_version = null;
    target.ly = null;
    target.btn_update = null;
    target.tv_update = null;
    target.tv_update_msg = null;

    this.target = null;
  }
}
