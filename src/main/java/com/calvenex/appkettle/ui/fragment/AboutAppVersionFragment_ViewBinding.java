/*
 * Generated view binding for AboutAppVersionFragment. The constructor looks up each of the seven
 * annotated views in the inflated layout and assigns it to the fragment's package-private fields,
 * and unbind clears them again. Each instance serves one bind and one unbind, and a second unbind
 * throws.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;

public class AboutAppVersionFragment_ViewBinding<T extends AboutAppVersionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AboutAppVersionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires a view with this id and type to exist and throws otherwise; the quoted
    // field name goes into the message of a failed lookup.
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.
        title_tv, "field 'title_tv'", TextView.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.
        edit_btn, "field 'edit_btn'", Button.class);
    target.tv_app_version = Utils.findRequiredViewAsType(source, R.id.
        tv_app_version, "field 'tv_app_version'", TextView.class);
    target.ly = Utils.findRequiredViewAsType(source, R.id.
        ly_update, "field 'ly'", LinearLayout.class);
    target.btn_update = Utils.findRequiredViewAsType(source, R.id.
        btn_update, "field 'btn_update'", FontButton.class);
    target.tv_update = Utils.findRequiredViewAsType(source, R.id.
        tv_update, "field 'tv_update'", FontTextView.class);
    target.tv_update_msg = Utils.findRequiredViewAsType(source, R.id.
        tv_update_msg, "field 'tv_update_msg'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so this check turns a repeated unbind into an
    // IllegalStateException instead of a second pass over null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references means the fragment holds no views from a layout it no longer
    // shows.
    target.title_tv = null;
    target.edit_btn = null;
    target.tv_app_version = null;
    target.ly = null;
    target.btn_update = null;
    target.tv_update = null;
    target.tv_update_msg = null;

    this.target = null;
  }
}
