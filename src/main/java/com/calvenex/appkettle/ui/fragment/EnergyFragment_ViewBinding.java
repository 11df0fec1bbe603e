/*
 * Connects EnergyFragment's annotated view fields to the views of an inflated layout and clears
 * them again. The constructor looks up each id under source and casts the view to the field's
 * type; a missing view or a view of another type raises an error that uses the given field name.
 * unbind nulls every field and then the target, so calling it a second time throws
 * IllegalStateException.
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
import com.calvenex.appkettle.common.widget.EnergyItemView;

public class EnergyFragment_ViewBinding<T extends EnergyFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled; it is null once unbind has run.
   */
  protected T target;

  @UiThread
  public EnergyFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.reset_tbtn = Utils.findRequiredViewAsType(source, R.id.reset_tbtn, "field 'reset_tbtn'", ToggleButton.class);
    target.energy_totaltime_eiv = Utils.findRequiredViewAsType(source, R.id.energy_totaltime_eiv, "field 'energy_totaltime_eiv'", EnergyItemView.class);
    target.energy_utime_eiv = Utils.findRequiredViewAsType(source, R.id.energy_utime_eiv, "field 'energy_utime_eiv'", EnergyItemView.class);
    target.energy_price_eiv = Utils.findRequiredViewAsType(source, R.id.energy_price_eiv, "field 'energy_price_eiv'", EnergyItemView.class);
    target.energy_unit_eiv = Utils.findRequiredViewAsType(source, R.id.energy_unit_eiv, "field 'energy_unit_eiv'", EnergyItemView.class);
    target.energy_udate_eiv = Utils.findRequiredViewAsType(source, R.id.energy_udate_eiv, "field 'energy_udate_eiv'", EnergyItemView.class);
    target.energy_ucdate_eiv = Utils.findRequiredViewAsType(source, R.id.energy_ucdate_eiv, "field 'energy_ucdate_eiv'", EnergyItemView.class);
    target.energy_totaldate_eiv = Utils.findRequiredViewAsType(source, R.id.energy_totaldate_eiv, "field 'energy_totaldate_eiv'", EnergyItemView.class);
    target.energy_totalcdate_eiv = Utils.findRequiredViewAsType(source, R.id.energy_totalcdate_eiv, "field 'energy_totalcdate_eiv'", EnergyItemView.class);
    target.energy_power_eiv = Utils.findRequiredViewAsType(source, R.id.energy_power_eiv, "field 'energy_power_eiv'", EnergyItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so the fields are not cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.edit_btn = null;
    target.reset_tbtn = null;
    target.energy_totaltime_eiv = null;
    target.energy_utime_eiv = null;
    target.energy_price_eiv = null;
    target.energy_unit_eiv = null;
    target.energy_udate_eiv = null;
    target.energy_ucdate_eiv = null;
    target.energy_totaldate_eiv = null;
    target.energy_totalcdate_eiv = null;
    target.energy_power_eiv = null;

    // Clearing target last is what makes a repeat call fail the check above.
    this.target = null;
  }
}
