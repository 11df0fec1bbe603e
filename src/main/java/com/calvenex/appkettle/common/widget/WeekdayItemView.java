/*
 * Shows one weekday entry from the energy_item layout: a name label, a value label with a rounded
 * background, and a mark label that can be shown or hidden. XML attributes in the app namespace
 * fill these when the view is inflated from a layout, and the public setters change them
 * afterwards. initView must run first so that the three label fields are set.
 */
package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvenex.appkettle.R;

/**
 * 一周项目管理自定义控件
 */
public class WeekdayItemView extends RelativeLayout {

	private TextView energy_name_tv, energy_mark_tv;
	private TextView energy_value_tv;
	private final static String NAMESPACE = "http://schemas.android.com/apk/res/com.calvenex.appkettle";
	private int mNameTv;
	private int mValueTv;
	private int mValueTvBg;
	private boolean isMarkShow;

	public WeekdayItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public WeekdayItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		// The -1 fallback marks an omitted nameTv or valueTv attribute, whose text is then left
		// unset.
		mNameTv = attrs.getAttributeResourceValue(NAMESPACE, "nameTv", -1);
		mValueTv = attrs.getAttributeResourceValue(NAMESPACE, "valueTv", -1);
		// Unlike the two texts, the background is always applied, falling back to
		// shape_round_energywhite when valueBackground is absent.
		mValueTvBg = attrs.getAttributeResourceValue(NAMESPACE,
				"valueBackground", R.drawable.shape_round_energywhite);
		isMarkShow = attrs.getAttributeBooleanValue(NAMESPACE, "isMarkShow",
				false);
		if(mNameTv != -1){
			energy_name_tv.setText(mNameTv);
		}
		if(mValueTv != -1){
			energy_value_tv.setText(mValueTv);
		}
		energy_value_tv.setBackgroundResource(mValueTvBg);

		// INVISIBLE rather than GONE keeps the mark's space, so the row's layout does not shift
		// when the mark toggles.
		if (isMarkShow) {
			energy_mark_tv.setVisibility(View.VISIBLE);
		} else {
			energy_mark_tv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Inflates the layout here too, so the setters work when the view is created in code.
	 */
	public WeekdayItemView(Context context) {
		super(context);
		initView();
	}

	/**
	 * 设置energy_name_tv的文本
	 */
	public void setEnergyNameText(String text) {
		energy_name_tv.setText(text);
	}

	/**
	 * Uses the same rule as the isMarkShow attribute: false hides the mark but keeps its space.
	 */
	public void isEnergyMarkShow(boolean isShow) {
		if (isShow) {
			energy_mark_tv.setVisibility(View.VISIBLE);
		} else {
			energy_mark_tv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置energy_value_tv的文本
	 */
	public void setEnergyValueText(String text) {
		energy_value_tv.setText(text);
	}

	/**
	 * 设置item的背景
	 */
	public void setEnergyBackgroundResource(int resId) {
		// Only the value label's background changes here, not the whole item.
		energy_value_tv.setBackgroundResource(resId);
	}

	/**
	 * 初始化布局文件
	 */
	private void initView() {
		View.inflate(getContext(), R.layout.energy_item, this);
		energy_name_tv = (TextView) findViewById(R.id.energy_name_tv);
		energy_mark_tv = (TextView) findViewById(R.id.energy_mark_tv);
		energy_value_tv = (TextView) findViewById(R.id.energy_value_tv);
	}
}
