/*
 * Generated view binding for AboutKettleVersionFragment. The constructor looks up the seven
 * annotated views by id, checks each one's type and assigns it to the fragment's fields, and
 * unbind sets them to null. Here tv_app_version is looked up as a FontTextView, matching the
 * field's type in the fragment.
 */
package com.calvenex.appkettle.ui.fragment;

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

public class AboutKettleVersionFragment_ViewBinding<T extends AboutKettleVersionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AboutKettleVersionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has another type, and the message names the
    // field.
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.
        title_tv, "field 'title_tv'", TextView.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.
        edit_btn, "field 'edit_btn'", Button.class);
    target.tv_app_version = Utils.findRequiredViewAsType(source, R.id.
        tv_app_version, "field 'tv_app_version'", FontTextView.class);
    target.ly = Utils.findRequiredViewAsType(source, R.id.
        ly_update, "field 'ly'", LinearLayout.class);
    target.btn_update = Utils.findRequiredViewAsType(source, R.id.
        btn_update, "field 'btn_update'", FontButton.class);
    target.tv_update = Utils.findRequiredViewAsType(source, R.id.
        tv_update, "field 'tv_update'", FontTextView.class);
    target.tv_update_msg = Utils.findRequiredViewAsType(source, R.id.
        tv_update_msg, "field 'tv_update_msg'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because this.target is set to null last, calling unbind twice reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields keeps the fragment from holding views of a layout that has been torn
    // down.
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
