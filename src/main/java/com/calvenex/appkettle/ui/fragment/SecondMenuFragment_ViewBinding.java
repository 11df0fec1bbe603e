/*
 * Binds SecondMenuFragment's ten fields to views in the given root and releases them on unbind.
 * The fields are seven settings rows, back and edit buttons, and the title. The fragment's
 * listeners assume these fields are filled before initListener runs. After unbind() each one is
 * null and a second unbind throws.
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

public class SecondMenuFragment_ViewBinding<T extends SecondMenuFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SecondMenuFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups fail straight away with an exception if a row is missing from the layout or is not a
    // SettingItemView. That keeps the fragment's listener setup from meeting a null row later.
    target.general_siv = Utils.findRequiredViewAsType(source, R.id.general_siv, "field 'general_siv'", SettingItemView.class);
    target.help_siv = Utils.findRequiredViewAsType(source, R.id.help_siv, "field 'help_siv'", SettingItemView.class);
    target.about_siv = Utils.findRequiredViewAsType(source, R.id.about_siv, "field 'about_siv'", SettingItemView.class);
    target.myaccount_siv = Utils.findRequiredViewAsType(source, R.id.myaccount_siv, "field 'myaccount_siv'", SettingItemView.class);
    target.signout_siv = Utils.findRequiredViewAsType(source, R.id.signout_siv, "field 'signout_siv'", SettingItemView.class);
    // language_siv and change_device_siv are bound here like the others even though the fragment
    // declares them after the itemGroup array; field order in the fragment does not matter.
    target.language_siv = Utils.findRequiredViewAsType(source, R.id.language_siv, "field 'language_siv'", SettingItemView.class);
    target.change_device_siv = Utils.findRequiredViewAsType(source, R.id.change_device_siv, "field 'change_device_siv'", SettingItemView.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", Button.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeated call because the target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.general_siv = null;
    target.help_siv = null;
    target.about_siv = null;
    target.myaccount_siv = null;
    target.signout_siv = null;
    target.language_siv = null;
    target.change_device_siv = null;
    target.back_btn = null;
    target.edit_btn = null;
    target.title_tv = null;

    // Released last so the null check above detects any later call.
    this.target = null;
  }
}
