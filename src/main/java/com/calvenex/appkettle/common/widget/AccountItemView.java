/*
 * A settings-row widget that inflates account_item into itself and offers setters that switch
 * which of its arrow, value text, value image, info icon and switch are visible. The XML
 * constructor reads two resource ids from the app namespace to fill the name and value text; the
 * other two constructors only inflate.
 */
package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvenex.appkettle.R;

public class AccountItemView extends RelativeLayout {
	private static final String NAMESPACE = "http://schemas.android.com/apk/res/com.calvenex.appkettle";
	private ImageView arrow_iv;
	private ImageView info_iv;
	private TextView name_tv;
	private TextView value_tv;
	private ToggleButton passcode_tbtn;
	private ImageView value_iv;
	private int mNameTv;
	private int mValueTv;

	public AccountItemView(Context context) {
		super(context);
		initView();
	}

	public AccountItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		// A missing accountNameTv yields -1, and the name text is then left unset.
		mNameTv = attrs.getAttributeResourceValue(NAMESPACE,
				"accountNameTv", -1);
		mValueTv = attrs.getAttributeResourceValue(NAMESPACE,
				"accountValueTv", R.string.account_email);
		if (mNameTv != -1) {
			name_tv.setText(mNameTv);
		}
		value_tv.setText(mValueTv);
	}

	public AccountItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setValueText(String text) {
		value_tv.setText(text);
	}
	
	public String getValueText() {
		return value_tv.getText().toString();
	}

	/**
	 * The arrow and the value text are shown alternately, never together.
	 */
	public void setArrowShow(boolean isShow) {
		if (isShow) {
			arrow_iv.setVisibility(View.VISIBLE);
			value_tv.setVisibility(View.GONE);
		} else {
			arrow_iv.setVisibility(View.GONE);
			value_tv.setVisibility(View.VISIBLE);
		}
	}
	
	public void setValueShow(boolean isShow) {
		if (isShow) {
			value_tv.setVisibility(View.VISIBLE);
		} else {
			value_tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Showing the switch hides both value views, but hiding it brings back only the text; value_iv
	 * stays hidden until setValueIvShow(true) is called.
	 */
	public void setToggleButtonShow(boolean isShow) {
		if (isShow) {
			passcode_tbtn.setVisibility(View.VISIBLE);
			value_tv.setVisibility(View.GONE);
			value_iv.setVisibility(View.GONE);
		} else {
			passcode_tbtn.setVisibility(View.GONE);
			value_tv.setVisibility(View.VISIBLE);
		}
	}
	public void setValueIvShow(boolean isShow) {
		if (isShow) {
			value_iv.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the image's space in the layout, unlike the GONE used for the other
			// views.
			value_iv.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setToggleButtonisOpen(boolean isOpen) {
		if (isOpen) {
			// The switch's on/off look comes from swapping its background drawable, not from its
			// checked state.
			passcode_tbtn.setBackgroundResource(R.drawable.switch_on);
		} else {
			passcode_tbtn.setBackgroundResource(R.drawable.switch_off);
		}
	}
	
	public void setInfoIvShow(boolean isShow) {
		if (isShow) {
			info_iv.setVisibility(View.VISIBLE);
		} else {
			info_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * Every constructor calls this first, so the view fields are set before any setter, or the
	 * attribute reading in the XML constructor, touches them.
	 */
	private void initView() {
		View.inflate(getContext(), R.layout.account_item, this);
		name_tv = (TextView) findViewById(R.id.name_tv);
		value_tv = (TextView) findViewById(R.id.value_tv);
		passcode_tbtn = (ToggleButton) findViewById(R.id.passcode_tbtn);
		arrow_iv = (ImageView) findViewById(R.id.arrow_iv);
		value_iv = (ImageView) findViewById(R.id.value_iv);
		info_iv = (ImageView) findViewById(R.id.info_iv);
		// Made non-clickable so a tap cannot flip it; its look is driven only through
		// setToggleButtonisOpen.
		passcode_tbtn.setClickable(false);
	}

}
