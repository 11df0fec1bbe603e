/*
 * Binds AlexaSkillFragment's three view fields to views found by id in a root view, and clears
 * them again on unbind. The constructor fails if any id is missing or has the wrong type.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;

public class AlexaSkillFragment_ViewBinding<T extends AlexaSkillFragment> implements Unbinder {
    protected T target;
    
    @UiThread
    public AlexaSkillFragment_ViewBinding(T target, View source) {
        this.target = target;
        
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
        target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
        target.help_wv = Utils.findRequiredViewAsType(source, R.id.help_wv, "field 'help_wv'", WebView.class);
    }
    
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        
        target.title_tv = null;
        target.edit_btn = null;
        target.help_wv = null;
        
        this.target = null;
    }
}
