/*
 * Connects ModifyWiFiNameFragment's three view fields to the views of its inflated layout, and
 * later clears them. The constructor looks up each id in source as a required view of the expected
 * type. unbind nulls the fields and then the stored target.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;

public class ModifyWiFiNameFragment_ViewBinding<T extends ModifyWiFiNameFragment> implements Unbinder {
    protected T target;
    @UiThread
    public ModifyWiFiNameFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
        target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
        target.num_value_et = Utils.findRequiredViewAsType(source, R.id.num_value_et, "field 'num_value_et'", EditText.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call finds target already null and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.title_tv = null;
        target.edit_btn = null;
        target.num_value_et = null;
        this.target = null;
    }
}
