/*
 * Connects the four views of AccountNameFragment to its fields by id, and clears them again in
 * unbind. The constructor must run on the inflated layout before the fragment uses the fields.
 * ButterKnife's findRequiredViewAsType throws when an id is missing or its view has a different
 * type.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;

public class AccountNameFragment_ViewBinding<T extends AccountNameFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AccountNameFragment_ViewBinding(T target, View source) {
    // Kept so that unbind clears the fields of this same fragment.
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.firstname_et = Utils.findRequiredViewAsType(source, R.id.firstname_et, "field 'firstname_et'", ProximaNovaEditText.class);
    target.lastname_et = Utils.findRequiredViewAsType(source, R.id.lastname_et, "field 'lastname_et'", ProximaNovaEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.edit_btn = null;
    target.firstname_et = null;
    target.lastname_et = null;

    this.target = null;
  }
}
