/*
 * LinearLayout subclass with only the XML attribute constructor, adding no behaviour of its own.
 */
package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ProSeekBar extends LinearLayout {

	public ProSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

}
