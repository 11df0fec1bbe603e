/*
 * Loads the asset font for each new button and sets it as the typeface; createFromAsset throws if
 * the asset is missing.
 */
package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button in the bundled Proxima Nova asset font.
 */
public class FontButton extends Button
{
	public FontButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "ProximaNova-Regular.otf"));
	}
}
