/*
 * Binds each of MainMenuFragment's thirteen view fields to the view with the matching id under the
 * given root, and unbind sets them all back to null. The fragment's code reads these fields, so
 * binding must happen before initView and the other setup methods run, and no field may be used
 * after unbind.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.SettingItemView;

public class MainMenuFragment_ViewBinding<T extends MainMenuFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MainMenuFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mode_siv = Utils.findRequiredViewAsType(source, R.id.mode_siv, "field 'mode_siv'", SettingItemView.class);
    target.schedule_siv = Utils.findRequiredViewAsType(source, R.id.schedule_siv, "field 'schedule_siv'", SettingItemView.class);
    target.favorites_siv = Utils.findRequiredViewAsType(source, R.id.favorites_siv, "field 'favorites_siv'", SettingItemView.class);
    target.reminder_siv = Utils.findRequiredViewAsType(source, R.id.reminder_siv, "field 'reminder_siv'", SettingItemView.class);
    target.energy_siv = Utils.findRequiredViewAsType(source, R.id.energy_siv, "field 'energy_siv'", SettingItemView.class);
    target.baby_siv = Utils.findRequiredViewAsType(source, R.id.baby_siv, "field 'baby_siv'", SettingItemView.class);
    target.serial_siv = Utils.findRequiredViewAsType(source, R.id.serial_siv, "field 'serial_siv'", SettingItemView.class);
    target.ifttt_siv = Utils.findRequiredViewAsType(source, R.id.ifttt_siv, "field 'ifttt_siv'", SettingItemView.class);
    target.alexa_siv = Utils.findRequiredViewAsType(source, R.id.alexa_siv, "field 'alexa_siv'", SettingItemView.class);
    target.left_menu_sv = Utils.findRequiredViewAsType(source, R.id.left_menu_sv, "field 'left_menu_sv'", ScrollView.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", Button.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mode_siv = null;
    target.schedule_siv = null;
    target.favorites_siv = null;
    target.reminder_siv = null;
    target.energy_siv = null;
    target.baby_siv = null;
    target.serial_siv = null;
    target.ifttt_siv = null;
    target.alexa_siv = null;
    target.left_menu_sv = null;
    target.back_btn = null;
    target.edit_btn = null;
    target.title_tv = null;

    this.target = null;
  }
}
