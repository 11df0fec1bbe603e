/*
 * Connects the rename screen's three buttons and name field to the activity's fields, and clears
 * them when unbinding. Each view is looked up by id and cast to its field's type. A missing id
 * makes the required lookup throw. unbind nulls each field and then the target reference, so
 * calling it a second time throws IllegalStateException.
 */
package com.calvenex.appkettle.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;

public class ChangeKettleNameActivity_ViewBinding<T extends ChangeKettleNameActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChangeKettleNameActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.features_btn = Utils.findRequiredViewAsType(source, R.id.features_btn, "field 'features_btn'", FontButton.class);
    target.setting_btn = Utils.findRequiredViewAsType(source, R.id.setting_btn, "field 'setting_btn'", FontButton.class);
    target.save_btn = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'save_btn'", FontButton.class);
    target.kettlename_et = Utils.findRequiredViewAsType(source, R.id.kettlename_et, "field 'kettlename_et'", ProximaNovaEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target becomes null at the end of the first unbind, which makes this guard fire on any
    // repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.features_btn = null;
    target.setting_btn = null;
    target.save_btn = null;
    target.kettlename_et = null;

    this.target = null;
  }
}
