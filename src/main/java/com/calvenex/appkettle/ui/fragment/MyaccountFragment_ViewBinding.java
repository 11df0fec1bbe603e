/*
 * Connects the thirteen view fields of MyaccountFragment to the views of its inflated layout.
 * unbind clears every field and the stored target when the view is torn down. The constructor
 * finds each id in source as a required view of the expected type, so a layout lacking one of them
 * fails at bind time and not later on first use.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.AccountItemView;

public class MyaccountFragment_ViewBinding<T extends MyaccountFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MyaccountFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
        target.firstname_aiv = Utils.findRequiredViewAsType(source, R.id.firstname_aiv, "field 'firstname_aiv'", AccountItemView.class);
        target.lastname_aiv = Utils.findRequiredViewAsType(source, R.id.lastname_aiv, "field 'lastname_aiv'", AccountItemView.class);
        target.username_aiv = Utils.findRequiredViewAsType(source, R.id.username_aiv, "field 'username_aiv'", AccountItemView.class);
        target.email_aiv = Utils.findRequiredViewAsType(source, R.id.email_aiv, "field 'email_aiv'", AccountItemView.class);
        target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
        target.password_aiv = Utils.findRequiredViewAsType(source, R.id.password_aiv, "field 'password_aiv'", AccountItemView.class);
        target.passcode_aiv = Utils.findRequiredViewAsType(source, R.id.passcode_aiv, "field 'passcode_aiv'", AccountItemView.class);
        target.manage_device_rl = Utils.findRequiredViewAsType(source, R.id.manage_device_rl, "field 'manage_device_rl'", RelativeLayout.class);
        target.manage_user_rl = Utils.findRequiredViewAsType(source, R.id.manage_user_rl, "field 'manage_user_rl'", RelativeLayout.class);
        target.info_iv = Utils.findRequiredViewAsType(source, R.id.info_iv, "field 'info_iv'", ImageView.class);
        target.userinfo_iv = Utils.findRequiredViewAsType(source, R.id.userinfo_iv, "field 'userinfo_iv'", ImageView.class);
        // The field is named manage_aiv but is bound to the layout id account_manage_aiv.
        target.manage_aiv = Utils.findRequiredViewAsType(source, R.id.account_manage_aiv, "field 'manage_aiv'", AccountItemView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title_tv = null;
        target.firstname_aiv = null;
        target.lastname_aiv = null;
        target.username_aiv = null;
        target.email_aiv = null;
        target.edit_btn = null;
        target.password_aiv = null;
        target.passcode_aiv = null;
        target.manage_device_rl = null;
        target.manage_user_rl = null;
        target.info_iv = null;
        target.userinfo_iv = null;
        target.manage_aiv = null;


        // The target is cleared last, after its fields, so a repeated call fails at the check
        // above.
        this.target = null;
    }
}
