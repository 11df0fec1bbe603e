/*
 * Binds the fragment's nine annotated view fields to views found by ID in the given root view,
 * checking each view's type, so a missing or mismatched view fails at binding time. unbind nulls
 * every field and the held target, and calling it a second time throws IllegalStateException.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.NumberSeekBar;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;

public class FavoritesDetailFragment_ViewBinding<T extends FavoritesDetailFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FavoritesDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The description string names the field in the exception raised when the view is absent or of
    // the wrong type.
    target.temperature_nsb = Utils.findRequiredViewAsType(source, R.id.temperature_nsb, "field 'temperature_nsb'", NumberSeekBar.class);
    target.brewtimer_nsb = Utils.findRequiredViewAsType(source, R.id.brewtimer_nsb, "field 'brewtimer_nsb'", NumberSeekBar.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.type_tv = Utils.findRequiredViewAsType(source, R.id.type_tv, "field 'type_tv'", TextView.class);
    target.tea_name_et = Utils.findRequiredViewAsType(source, R.id.tea_name_et, "field 'tea_name_et'", ProximaNovaEditText.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.teminformation_btn = Utils.findRequiredViewAsType(source, R.id.teminformation_btn, "field 'teminformation_btn'", Button.class);
    target.timerinformation_btn = Utils.findRequiredViewAsType(source, R.id.timerinformation_btn, "field 'timerinformation_btn'", Button.class);
    target.favorite_tbtn = Utils.findRequiredViewAsType(source, R.id.favorite_tbtn, "field 'favorite_tbtn'", ToggleButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.temperature_nsb = null;
    target.brewtimer_nsb = null;
    target.title_tv = null;
    target.type_tv = null;
    target.tea_name_et = null;
    target.edit_btn = null;
    target.teminformation_btn = null;
    target.timerinformation_btn = null;
    target.favorite_tbtn = null;

    // Dropping the target releases the fragment and marks the bindings as cleared.
    this.target = null;
  }
}
