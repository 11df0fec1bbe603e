/*
 * Generated view binding for AboutFragment. The constructor finds the seven annotated views in the
 * inflated layout by id and type and assigns them to the fragment's fields, and unbind sets them
 * back to null. One instance handles one bind and one unbind, and unbinding twice throws.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FontTextView;

public class AboutFragment_ViewBinding<T extends AboutFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AboutFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view, or one of another type, makes the lookup throw with the field name in the
    // message.
    target.ly_app = Utils.findRequiredViewAsType(source, R.id.
        ly_about_app, "field 'ly_app'", LinearLayout.class);
    target.ly_kettle = Utils.findRequiredViewAsType(source, R.id.
        ly_about_kettle, "field 'ly_kettle'", LinearLayout.class);
    target.tv_app_version_num = Utils.findRequiredViewAsType(source, R.id.
        app_version_num_tv, "field 'tv_app_version_num'", FontTextView.class);
    target.tv_kettle_version_num = Utils.findRequiredViewAsType(source, R.id.
        kettle_version_num_tv, "field 'tv_kettle_version_num'", FontTextView.class);
    target.iv_app_new = Utils.findRequiredViewAsType(source, R.id.
        new_app_iv, "field 'iv_app_new'", ImageView.class);
    target.iv_kettle_new = Utils.findRequiredViewAsType(source, R.id.
        new_kettle_iv, "field 'iv_kettle_new'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.
        title_tv, "field 'tv_title'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is cleared at the end of unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields leaves the fragment with no references to views from a destroyed layout.
    target.ly_app = null;
    target.ly_kettle = null;
    target.tv_app_version_num = null;
    target.tv_kettle_version_num = null;
    target.iv_app_new = null;
    target.iv_kettle_new = null;
    target.tv_title = null;

    this.target = null;
  }
}
