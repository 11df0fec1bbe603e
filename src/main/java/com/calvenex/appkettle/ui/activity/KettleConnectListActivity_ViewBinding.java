/*
 * Binds five views from the KettleConnectListActivity layout into the activity's fields when it is
 * built, and sets them back to null on unbind. This follows the ButterKnife Unbinder contract. The
 * constructor has to run after the layout is set on source, so that each required lookup finds its
 * view.
 */
package com.calvenex.appkettle.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;

public class KettleConnectListActivity_ViewBinding<T extends KettleConnectListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public KettleConnectListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with this id or the view has a different type. The
    // quoted field name goes into that error message.
    target.features_btn = Utils.findRequiredViewAsType(source, R.id.features_btn, "field 'features_btn'", Button.class);
    target.setting_btn = Utils.findRequiredViewAsType(source, R.id.setting_btn, "field 'setting_btn'", Button.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SwipeRefreshLayout.class);
    target.network_tv = Utils.findRequiredViewAsType(source, R.id.network_tv, "field 'network_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.features_btn = null;
    target.setting_btn = null;
    target.title_tv = null;
    target.refresh_srl = null;
    target.network_tv = null;

    this.target = null;
  }
}
