/*
 * Finds the five views of a KettleConnect01Activity layout inside a source view and stores them in
 * the activity's fields, then sets those fields back to null on unbind. The constructor must run
 * on the UI thread before any of the fields are read. unbind works once: a second call finds
 * target already null and throws.
 */
package com.calvenex.appkettle.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;

public class KettleConnect01Activity_ViewBinding<T extends KettleConnect01Activity> implements Unbinder {
  protected T target;

  @UiThread
  public KettleConnect01Activity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted field name
    // appears in that error message.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.features_btn = null;
    target.title_tv = null;
    target.logo_center_ll = null;
    target.setting_btn = null;
    target.next_tv = null;

    // Nulling target is what marks the binding as cleared for the check above.
    this.target = null;
  }
}
