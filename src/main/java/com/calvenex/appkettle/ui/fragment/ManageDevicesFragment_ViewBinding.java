/*
 * Connects ManageDevicesFragment's seven annotated view fields to the matching views in its
 * inflated layout and clears them again. The constructor stores the fragment as target and looks
 * up each id in source with findRequiredViewAsType, which throws when a view is missing or has the
 * wrong type, naming the field in its message. unbind first takes target and sets it to null, then
 * nulls every view field, so the fragment no longer holds its old views once its layout is gone.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;

public class ManageDevicesFragment_ViewBinding<T extends ManageDevicesFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ManageDevicesFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.addnew_rl = Utils.findRequiredViewAsType(source, R.id.addnew_rl, "field 'addnew_rl'", RelativeLayout.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.manage_lv = Utils.findRequiredViewAsType(source, R.id.manage_lv, "field 'manage_lv'", ListView.class);
    target.alexa_iv = Utils.findRequiredViewAsType(source, R.id.alexa_iv, "field 'alexa_iv'", ImageView.class);
    target.alexa_ll = Utils.findRequiredViewAsType(source, R.id.alexa_ll, "field 'alexa_ll'", LinearLayout.class);
    target.alexa_rl = Utils.findRequiredViewAsType(source, R.id.alexa_rl, "field 'alexa_rl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_tv = null;
    target.addnew_rl = null;
    target.edit_btn = null;
    target.manage_lv = null;
    target.alexa_iv = null;
    target.alexa_ll = null;
    target.alexa_rl = null;
  }
}
