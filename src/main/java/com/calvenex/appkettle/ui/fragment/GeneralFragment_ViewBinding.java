/*
 * Fills GeneralFragment's eighteen view fields from the inflated layout by id and type, and nulls
 * them in unbind so the fragment no longer holds the views. Construction belongs on the UI thread
 * after the layout is inflated, because every lookup needs the view to exist inside source. The
 * fields are assigned directly, so none of them may be private in the fragment.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.LongClickButton;
import com.calvenex.appkettle.common.widget.NumberSeekBar;

/**
 * Typed on T so that subclasses of GeneralFragment can be bound with the same class.
 */
public class GeneralFragment_ViewBinding<T extends GeneralFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GeneralFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Four NumberSeekBar widgets come first. findRequiredViewAsType stops binding with an
    // exception as soon as one id is missing or has another class, so the layout must contain
    // every id below with a matching view type.
    target.keepwarm_nsb = Utils.findRequiredViewAsType(source, R.id.keepwarm_nsb, "field 'keepwarm_nsb'", NumberSeekBar.class);
    target.temperature_nsb = Utils.findRequiredViewAsType(source, R.id.temperature_nsb, "field 'temperature_nsb'", NumberSeekBar.class);
    target.capacity_nsb = Utils.findRequiredViewAsType(source, R.id.capacity_nsb, "field 'capacity_nsb'", NumberSeekBar.class);
    target.delay_nsb = Utils.findRequiredViewAsType(source, R.id.delay_nsb, "field 'delay_nsb'", NumberSeekBar.class);
    // The text views, button, layouts, scroll view and toggle are plain platform widgets, cast to
    // each field's declared type.
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.temperature_tv = Utils.findRequiredViewAsType(source, R.id.temperature_tv, "field 'temperature_tv'", TextView.class);
    target.temperaturec_tv = Utils.findRequiredViewAsType(source, R.id.temperaturec_tv, "field 'temperaturec_tv'", TextView.class);
    target.temperaturef_tv = Utils.findRequiredViewAsType(source, R.id.temperaturef_tv, "field 'temperaturef_tv'", TextView.class);
    target.capacityml_tv = Utils.findRequiredViewAsType(source, R.id.capacityml_tv, "field 'capacityml_tv'", TextView.class);
    target.capacityfl_tv = Utils.findRequiredViewAsType(source, R.id.capacityfl_tv, "field 'capacityfl_tv'", TextView.class);
    target.cupcapacity_tv = Utils.findRequiredViewAsType(source, R.id.cupcapacity_tv, "field 'cupcapacity_tv'", TextView.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.sharemessage_rl = Utils.findRequiredViewAsType(source, R.id.sharemessage_rl, "field 'sharemessage_rl'", RelativeLayout.class);
    target.modify_wifiname_rl = Utils.findRequiredViewAsType(source, R.id.modify_wifiname_rl, "field 'modify_wifiname_rl'", RelativeLayout.class);
    target.general_sv = Utils.findRequiredViewAsType(source, R.id.general_sv, "field 'general_sv'", ScrollView.class);
    target.keepwarm_tbtn = Utils.findRequiredViewAsType(source, R.id.keepwarm_tbtn, "field 'keepwarm_tbtn'", ToggleButton.class);
    // minus_btn and add_btn use the app's own LongClickButton class, so the layout must declare
    // that class for these two ids, not a plain Button.
    target.minus_btn = Utils.findRequiredViewAsType(source, R.id.minus_btn, "field 'minus_btn'", LongClickButton.class);
    target.add_btn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'add_btn'", LongClickButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may be called only once; after it target is null, and another call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.keepwarm_nsb = null;
    target.temperature_nsb = null;
    target.capacity_nsb = null;
    target.delay_nsb = null;
    target.title_tv = null;
    target.temperature_tv = null;
    target.temperaturec_tv = null;
    target.temperaturef_tv = null;
    target.capacityml_tv = null;
    target.capacityfl_tv = null;
    target.cupcapacity_tv = null;
    target.edit_btn = null;
    target.sharemessage_rl = null;
    target.modify_wifiname_rl = null;
    target.general_sv = null;
    target.keepwarm_tbtn = null;
    target.minus_btn = null;
    target.add_btn = null;

    // Clearing target last lets the check at the top detect a repeated unbind.
    this.target = null;
  }
}
