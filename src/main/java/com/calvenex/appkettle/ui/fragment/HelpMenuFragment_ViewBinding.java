/*
 * Connects HelpMenuFragment's view fields to an inflated view tree and clears them again. The
 * constructor looks up each id in source, checks it against the declared type and assigns it into
 * the target fragment. unbind nulls the same eleven fields and then drops the target. Construction
 * happens once per inflated tree, and unbind may be called only once after it.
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
import com.calvenex.appkettle.common.widget.SettingItemView;

public class HelpMenuFragment_ViewBinding<T extends HelpMenuFragment> implements Unbinder {
  /**
   * Kept so that unbind can reach the fragment's fields. Null after unbind, which marks the
   * bindings as cleared.
   */
  protected T target;

  @UiThread
  public HelpMenuFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from source or has another class. The
    // quoted field name is used only to describe that failure.
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.mode_siv = Utils.findRequiredViewAsType(source, R.id.mode_siv, "field 'mode_siv'", SettingItemView.class);
    target.schedule_siv = Utils.findRequiredViewAsType(source, R.id.schedule_siv, "field 'schedule_siv'", SettingItemView.class);
    target.favorites_siv = Utils.findRequiredViewAsType(source, R.id.favorites_siv, "field 'favorites_siv'", SettingItemView.class);
    target.reminder_siv = Utils.findRequiredViewAsType(source, R.id.reminder_siv, "field 'reminder_siv'", SettingItemView.class);
    target.energy_siv = Utils.findRequiredViewAsType(source, R.id.energy_siv, "field 'energy_siv'", SettingItemView.class);
    target.baby_siv = Utils.findRequiredViewAsType(source, R.id.baby_siv, "field 'baby_siv'", SettingItemView.class);
    target.ifttt_siv = Utils.findRequiredViewAsType(source, R.id.ifttt_siv, "field 'ifttt_siv'", SettingItemView.class);
    target.new_siv = Utils.findRequiredViewAsType(source, R.id.new_siv, "field 'new_siv'", SettingItemView.class);
    target.calibration_siv = Utils.findRequiredViewAsType(source, R.id.calibration_siv, "field 'calibration_siv'", SettingItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind lands here and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.edit_btn = null;
    target.mode_siv = null;
    target.schedule_siv = null;
    target.favorites_siv = null;
    target.reminder_siv = null;
    target.energy_siv = null;
    target.baby_siv = null;
    target.ifttt_siv = null;
    target.new_siv = null;
    target.calibration_siv = null;

    // Clearing target last lets the null check above detect repeated unbind calls.
    this.target = null;
  }
}
