/*
 * Fills ScheduleFragment's view fields from an inflated layout and clears them again on unbind.
 * The fields are the hour, minute and favorite LoopViews, temperature and brew-timer
 * NumberSeekBars, mode toggles, info buttons and layout containers. The constructor writes
 * straight into the fragment's package-visible fields, so those fields must keep their names and
 * types. The fragment may touch them only between construction and unbind(). After that, each one
 * is null.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.LoopView.LoopView;
import com.calvenex.appkettle.common.widget.NumberSeekBar;

public class ScheduleFragment_ViewBinding<T extends ScheduleFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ScheduleFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup takes its id from the fragment's layout and casts to the given class;
    // Utils.findRequiredViewAsType throws if the id is missing or the view is of another type, so
    // a layout change that drops or retypes one of these nineteen views fails here at bind time
    // rather than later in the fragment.
    target.hour_lv = Utils.findRequiredViewAsType(source, R.id.hour_lv, "field 'hour_lv'", LoopView.class);
    target.min_lv = Utils.findRequiredViewAsType(source, R.id.min_lv, "field 'min_lv'", LoopView.class);
    target.favorite_lv = Utils.findRequiredViewAsType(source, R.id.favorite_lv, "field 'favorite_lv'", LoopView.class);
    target.temperature_nsb = Utils.findRequiredViewAsType(source, R.id.temperature_nsb, "field 'temperature_nsb'", NumberSeekBar.class);
    target.brewtimer_nsb = Utils.findRequiredViewAsType(source, R.id.brewtimer_nsb, "field 'brewtimer_nsb'", NumberSeekBar.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.weekdays_tv = Utils.findRequiredViewAsType(source, R.id.weekdays_tv, "field 'weekdays_tv'", TextView.class);
    target.favorite_mode_ll = Utils.findRequiredViewAsType(source, R.id.favorite_mode_ll, "field 'favorite_mode_ll'", LinearLayout.class);
    target.timer02_ll = Utils.findRequiredViewAsType(source, R.id.timer02_ll, "field 'timer02_ll'", LinearLayout.class);
    target.manual_ll = Utils.findRequiredViewAsType(source, R.id.manual_ll, "field 'manual_ll'", LinearLayout.class);
    // The four ToggleButtons are bound as separate fields; any exclusive selection between
    // favorite and manual modes has to be enforced by the fragment, not here.
    target.favorite_tbtn = Utils.findRequiredViewAsType(source, R.id.favorite_tbtn, "field 'favorite_tbtn'", ToggleButton.class);
    target.manual_tbtn = Utils.findRequiredViewAsType(source, R.id.manual_tbtn, "field 'manual_tbtn'", ToggleButton.class);
    target.brew_tbtn = Utils.findRequiredViewAsType(source, R.id.brew_tbtn, "field 'brew_tbtn'", ToggleButton.class);
    target.cancel_tbtn = Utils.findRequiredViewAsType(source, R.id.cancel_tbtn, "field 'cancel_tbtn'", ToggleButton.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.timerinformation_btn = Utils.findRequiredViewAsType(source, R.id.timerinformation_btn, "field 'timerinformation_btn'", Button.class);
    target.teminformation_btn = Utils.findRequiredViewAsType(source, R.id.teminformation_btn, "field 'teminformation_btn'", Button.class);
    target.guide_btn = Utils.findRequiredViewAsType(source, R.id.guide_btn, "field 'guide_btn'", Button.class);
    target.weekdays_rl = Utils.findRequiredViewAsType(source, R.id.weekdays_rl, "field 'weekdays_rl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice: the target is cleared at the end of this method, so a
    // repeated call throws instead of silently nulling nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here, in the same set, so no view from the
    // destroyed layout stays referenced by the fragment; a field added to the constructor must
    // also be added to this list.
    target.hour_lv = null;
    target.min_lv = null;
    target.favorite_lv = null;
    target.temperature_nsb = null;
    target.brewtimer_nsb = null;
    target.title_tv = null;
    target.weekdays_tv = null;
    target.favorite_mode_ll = null;
    target.timer02_ll = null;
    target.manual_ll = null;
    target.favorite_tbtn = null;
    target.manual_tbtn = null;
    target.brew_tbtn = null;
    target.cancel_tbtn = null;
    target.edit_btn = null;
    target.timerinformation_btn = null;
    target.teminformation_btn = null;
    target.guide_btn = null;
    target.weekdays_rl = null;

    // Cleared last, after all fields, so the guard above trips on any later call.
    this.target = null;
  }
}
