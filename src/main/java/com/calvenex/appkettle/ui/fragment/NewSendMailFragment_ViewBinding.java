/*
 * Finds the title text, send button, edit button and email input in the given root view and
 * assigns them to the target fragment's fields, which the send flow reads; unbind nulls the same
 * four fields and then the target.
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
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;

public class NewSendMailFragment_ViewBinding<T extends NewSendMailFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewSendMailFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.send_btn = Utils.findRequiredViewAsType(source, R.id.send_btn, "field 'send_btn'", Button.class);
    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
    target.sendemail_et = Utils.findRequiredViewAsType(source, R.id.sendemail_et, "field 'sendemail_et'", ProximaNovaEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing twice is an error: the target is nulled at the end, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.send_btn = null;
    target.edit_btn = null;
    target.sendemail_et = null;

    this.target = null;
  }
}
