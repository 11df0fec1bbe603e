package com.calvenex.appkettle.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog in the given theme whose content is the given, already inflated layout, so callers can
 * look up its views with findViewById right after construction.
 */
public class MyDialog extends Dialog {

	/** width and height are not applied: the layout keeps its own size (every caller passes 0). */
	public MyDialog(Context context, int width, int height, View layout, int style) {
		super(context, style);
		// The layout must not already have a parent, or setContentView throws.
		setContentView(layout);
	}

	public MyDialog(Context context, View layout, int style) {
		this(context, 0, 0, layout, style);
	}
}
