/*
 * Connects the fragment's three annotated view fields to views in an inflated layout and clears
 * them again. The constructor looks up each id in source with findRequiredViewAsType, which throws
 * if the view is absent or of another type. unbind nulls the fields and the target.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calvenex.appkettle.R;

public class ManageAlexaUsersFragment_ViewBinding<T extends ManageAlexaUsersFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ManageAlexaUsersFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.manage_alexa_lv = Utils.findRequiredViewAsType(source, R.id.manage_alexa_lv, "field 'manage_alexa_lv'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_tv = null;
    target.edit_btn = null;
    target.manage_alexa_lv = null;
  }
}
