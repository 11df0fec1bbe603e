/*
 * Composite row that inflates the energy_item layout into itself and exposes setters for a name
 * label, a mark label, a value label and an optional value input. Only the attribute constructor
 * reads custom XML attributes to preset the texts, the value background and the mark's visibility;
 * the other constructors only inflate. A text watcher installed during inflation caps typed
 * decimals at two fractional digits, and the input's getter returns the trimmed entry.
 */
package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvenex.appkettle.R;

public class EnergyItemView extends RelativeLayout{
	
	private static final String NAMESPACE = "http://schemas.android.com/apk/res/com.calvenex.appkettle";
	private TextView energy_name_tv;
	private TextView energy_mark_tv;
	private TextView energy_value_tv;
	private EditText energy_value_et;
	/**
	 * Resource ids captured from XML attributes; they are not read again after construction.
	 */
	private int mNameTv, mValueTv , mValueTvBg;
	private boolean isMarkShow;

	/**
	 * Every constructor calls initView, so the child views exist before any setter runs.
	 */
	public EnergyItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public EnergyItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		// The -1 fallback marks an omitted nameTv or valueTv attribute, whose text is then left
		// unset.
		mNameTv = attrs.getAttributeResourceValue(NAMESPACE, "nameTv", -1);
		mValueTv = attrs.getAttributeResourceValue(NAMESPACE, "valueTv", -1);
		// When valueBackground is omitted the value label falls back to shape_round_energywhite,
		// so this constructor always sets a background.
		mValueTvBg = attrs.getAttributeResourceValue(NAMESPACE, "valueBackground", R.drawable.shape_round_energywhite);
		isMarkShow = attrs.getAttributeBooleanValue(NAMESPACE, "isMarkShow", false);
		
		if(mNameTv != -1){
			energy_name_tv.setText(mNameTv);
		}
		if(mValueTv != -1){
			energy_value_tv.setText(mValueTv);
		}
		energy_value_tv.setBackgroundResource(mValueTvBg);
		// INVISIBLE rather than GONE keeps the mark's layout space reserved while it is hidden.
		if(isMarkShow){
			energy_mark_tv.setVisibility(View.VISIBLE);
		} else {
			energy_mark_tv.setVisibility(View.INVISIBLE);
		}
	}

	public EnergyItemView(Context context) {
		super(context);
		initView();
	}

	public void setEnergyNameText(String name) {
		energy_name_tv.setText(name);
	}
	
	public void isEnergyMarkShow(boolean isShow) {
		if(isShow){
			energy_mark_tv.setVisibility(View.VISIBLE);
		} else {
			energy_mark_tv.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setEnergyMarkValueText(String value) {
		energy_mark_tv.setText(value);
	}
	
	public void setEnergyValueText(String value) {
		energy_value_tv.setText(value);
	}
	
	public void setEnergyValueTextColor(int color) {
		energy_value_tv.setTextColor(color);
	}
	
	public String getEnergyValueText() {
		return energy_value_tv.getText().toString();
	}
	
	public void setEnergyBackgroundResource(int resId) {
		energy_value_tv.setBackgroundResource(resId);
	}
	
	/**
	 * When hidden the field becomes GONE and text and resId are ignored, so the earlier text and
	 * background remain for the next time it is shown.
	 */
	public void setEnergyValueEtText(boolean isVisible, String text, int resId) {
		if(isVisible){
			energy_value_et.setVisibility(View.VISIBLE);
			energy_value_et.setText(text);
			energy_value_et.setBackgroundResource(resId);
		} else {
			energy_value_et.setVisibility(View.GONE);
		}
	}
	
	public String getEnergyValueEtText() {
		return energy_value_et.getText().toString().trim();
	}
	
	/**
	 * Must run before any child field is used: it attaches the layout to this view and caches the
	 * four children by id.
	 */
	private void initView() {
		View.inflate(getContext(), R.layout.energy_item, this);
		energy_name_tv = (TextView)findViewById(R.id.energy_name_tv);
		energy_mark_tv = (TextView)findViewById(R.id.energy_mark_tv);
		energy_value_tv = (TextView)findViewById(R.id.energy_value_tv);
		energy_value_et = (EditText)findViewById(R.id.energy_value_et);
		String valueText = energy_value_et.getText().toString();
		energy_value_et.setText("");
		energy_value_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keep at most two digits after the decimal point
				String text = s.toString();
				if(text.contains(".")){
					int index = text.indexOf(".");
					// Example: "12.345" has the dot at 2 and length 6, so 5 < 6 and the text
					// becomes "12.34". The setText call re-enters this method, where 5 < 5 fails,
					// so the recursion stops. "1.23" is left unchanged.
					if(index + 3 < text.length())
					{
						text = text.substring(0, index + 3);
						energy_value_et.setText(text);
						// Puts the cursor at the end, because setText resets the selection.
						energy_value_et.setSelection(text.length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	} 
	
	


}
