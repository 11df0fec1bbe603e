/*
 * EditText that forces single-line input and the ProximaNova-Regular.otf asset font from each
 * constructor.
 */
package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class ProximaNovaEditText  extends EditText
{
	private Context mContext;
	
	public ProximaNovaEditText(Context context)
	{
		super(context);
		// Must be assigned before setTypeface, which uses it to open the asset.
		mContext = context;
		setTypeface();
	}
	
	public ProximaNovaEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		setTypeface();
	}

	public ProximaNovaEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		setTypeface();
	}
	
	/**
	 * Public and takes no arguments, so calling it again reloads the font from assets and
	 * reapplies single-line mode.
	 */
	public void setTypeface()
	{
		super.setSingleLine(true);
		super.setMaxLines(1);
		Typeface editTextFont = Typeface.createFromAsset(mContext.getAssets(), "ProximaNova-Regular.otf");
		super.setTypeface(editTextFont);
	}	
}
