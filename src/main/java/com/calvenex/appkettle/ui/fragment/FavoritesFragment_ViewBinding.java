/*
 * Fills FavoritesFragment's four view fields by looking up each id in the inflated layout, and
 * clears them again in unbind.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;

public class FavoritesFragment_ViewBinding<T extends FavoritesFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FavoritesFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup names its field in the message used if the view is missing or of another type.
    // The fields must not be private, because they are assigned directly here.
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.addnew_rl = Utils.findRequiredViewAsType(source, R.id.addnew_rl, "field 'addnew_rl'", RelativeLayout.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.favorites_lv = Utils.findRequiredViewAsType(source, R.id.favorites_lv, "field 'favorites_lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.addnew_rl = null;
    target.edit_btn = null;
    target.favorites_lv = null;

    this.target = null;
  }
}
