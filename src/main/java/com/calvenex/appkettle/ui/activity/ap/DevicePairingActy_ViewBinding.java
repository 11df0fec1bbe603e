/*
 * Fills the five view fields of a DevicePairingActy from a source view and later clears them. The
 * constructor looks up each id as a required view of the declared widget type. unbind nulls the
 * same fields and drops the target, so each binding can be unbound once.
 */
package com.calvenex.appkettle.ui.activity.ap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;

public class DevicePairingActy_ViewBinding<T extends DevicePairingActy> implements Unbinder {
  protected T target;

  @UiThread
  public DevicePairingActy_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or holds another widget
    // type; the quoted field name goes into that failure's message.
    target.features_btn = Utils.findRequiredViewAsType(source, R.id.features_btn, "field 'features_btn'", FontButton.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", FontTextView.class);
    target.logo_center_ll = Utils.findRequiredViewAsType(source, R.id.logo_center_ll, "field 'logo_center_ll'", RelativeLayout.class);
    target.setting_btn = Utils.findRequiredViewAsType(source, R.id.setting_btn, "field 'setting_btn'", FontButton.class);
    target.next_tv = Utils.findRequiredViewAsType(source, R.id.next_tv, "field 'next_tv'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.features_btn = null;
    target.title_tv = null;
    target.logo_center_ll = null;
    target.setting_btn = null;
    target.next_tv = null;

    this.target = null;
  }
}
