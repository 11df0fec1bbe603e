/*
 * Binds the activity's view fields by looking up each id in the source view. unbind later sets
 * those fields back to null so the activity no longer holds the views.
 */
package com.calvenex.appkettle.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;

public class KettleConnectNetworkActivity_ViewBinding<T extends KettleConnectNetworkActivity> implements Unbinder {
  protected T target;

  @UiThread
  public KettleConnectNetworkActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is not in the layout or the view is
    // not of the given type. The quoted field name is used in that error.
    target.features_btn = Utils.findRequiredViewAsType(source, R.id.features_btn, "field 'features_btn'", FontButton.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", FontTextView.class);
    target.logo_center_ll = Utils.findRequiredViewAsType(source, R.id.logo_center_ll, "field 'logo_center_ll'", RelativeLayout.class);
    target.setting_btn = Utils.findRequiredViewAsType(source, R.id.setting_btn, "field 'setting_btn'", FontButton.class);
    target.wifilist_lv = Utils.findRequiredViewAsType(source, R.id.wifilist_lv, "field 'wifilist_lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.features_btn = null;
    target.title_tv = null;
    target.logo_center_ll = null;
    target.setting_btn = null;
    target.wifilist_lv = null;

    this.target = null;
  }
}
