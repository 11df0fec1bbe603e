/*
 * Auto-complete text view that forces a single line and loads ProximaNova-Regular.otf from assets
 * in every constructor.
 */
package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class ProNovaAutoTextView  extends AutoCompleteTextView
{
	private Context mContext;
	
	public ProNovaAutoTextView(Context context)
	{
		super(context);
		// Stored before setTypeface runs, since it reads mContext to reach the assets.
		mContext = context;
		setTypeface();
	}
	
	public ProNovaAutoTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		setTypeface();
	}

	public ProNovaAutoTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		setTypeface();
	}
	
	/**
	 * Each call builds a new Typeface from the asset file, and single-line mode is set before the
	 * font.
	 */
	public void setTypeface()
	{
		super.setSingleLine(true);
		super.setMaxLines(1);
		Typeface editTextFont = Typeface.createFromAsset(mContext.getAssets(), "ProximaNova-Regular.otf");
		super.setTypeface(editTextFont);
	}	
}
