/*
 * Binds seventeen view fields of BabyBottleFragment to views found by id in a root view, and sets
 * them back to null on unbind. The constructor sets the fields in order, so a missing or wrongly
 * typed view stops it after the earlier fields are already set. unbind clears the same list and
 * then drops the target, so each instance can be unbound only once.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.LongClickButton;
import com.calvenex.appkettle.common.widget.LoopView.LoopView;
import com.calvenex.appkettle.common.widget.NumberSeekBar;

public class BabyBottleFragment_ViewBinding<T extends BabyBottleFragment> implements Unbinder {
    /**
     * The fragment being bound. It is set in the constructor and nulled at the end of unbind,
     * which is how unbind detects a repeat call.
     */
    protected T target;

    @UiThread
    public BabyBottleFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup takes the id, a description used in the error message when the view is
        // missing, and the class the view is cast to.
        target.hour_lv = Utils.findRequiredViewAsType(source, R.id.hour_lv, "field 'hour_lv'", LoopView.class);
        target.min_lv = Utils.findRequiredViewAsType(source, R.id.min_lv, "field 'min_lv'", LoopView.class);
        // Field names need not match the ids. This field is read from number_of_bottles_loopview,
        // and the bottle size and water required fields also map to ids with other names.
        target.numberOfBottlesValueLoopView = Utils.findRequiredViewAsType(source, R.id.number_of_bottles_loopview,
                "field 'numberOfBottlesValueLoopView'", LoopView.class);
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
        target.switch_tv = Utils.findRequiredViewAsType(source, R.id.switch_tv, "field 'switch_tv'", TextView.class);
        target.weekdays_tv = Utils.findRequiredViewAsType(source, R.id.weekdays_tv, "field 'weekdays_tv'",
                TextView.class);
        target.bottleSizeTitleTextView = Utils.findRequiredViewAsType(source, R.id.bottle_size_tv,
                "field 'bottleSizeTitleTextView'", TextView.class);
        target.waterRequiredTitleTextView = Utils.findRequiredViewAsType(source, R.id.water_required_tv,
                "field 'waterRequiredTitleTextView'", TextView.class);
        target.waterRequiredValueTextView = Utils.findRequiredViewAsType(source, R.id.water_required_value_tv,
                "field 'waterRequiredValueTextView'", TextView.class);
        target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'edit_btn'", Button.class);
        target.cancel_tbtn = Utils.findRequiredViewAsType(source, R.id.cancel_tbtn, "field 'cancel_tbtn'",
                ToggleButton.class);
        // minus_btn and add_btn are typed as LongClickButton, so the layout must use that widget
        // for these ids.
        target.minus_btn = Utils.findRequiredViewAsType(source, R.id.minus_btn, "field 'minus_btn'",
                LongClickButton.class);
        target.add_btn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'add_btn'", LongClickButton.class);
        target.teminformation_btn = Utils.findRequiredViewAsType(source, R.id.teminformation_btn, "field 'teminformation_btn'", Button.class);
        target.weekdays_rl = Utils.findRequiredViewAsType(source, R.id.weekdays_rl, "field 'weekdays_rl'",
                RelativeLayout.class);
        target.scroll_sl = Utils.findRequiredViewAsType(source, R.id.scroll_sl, "field 'scroll_sl'", ScrollView.class);
        target.bottleSizeValueNsb = Utils.findRequiredViewAsType(source, R.id.bottle_size_nsb,
                "field 'bottleSizeValueNsb'", NumberSeekBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Reached only on a second unbind, because the first one ends by nulling target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Every field set in the constructor is nulled here, so the fragment keeps no views after
        // unbinding. A field added above needs a matching line here.
        target.hour_lv = null;
        target.min_lv = null;
        target.numberOfBottlesValueLoopView = null;
        target.title_tv = null;
        target.switch_tv = null;
        target.weekdays_tv = null;
        target.bottleSizeTitleTextView = null;
        target.waterRequiredTitleTextView = null;
        target.waterRequiredValueTextView = null;
        target.edit_btn = null;
        target.cancel_tbtn = null;
        target.minus_btn = null;
        target.add_btn = null;
        target.teminformation_btn = null;
        target.weekdays_rl = null;
        target.scroll_sl = null;
        target.bottleSizeValueNsb = null;

        this.target = null;
    }
}
