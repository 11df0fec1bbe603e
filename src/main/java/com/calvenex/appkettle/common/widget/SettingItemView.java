/*
 * Builds a settings row from the setting_item layout, with a leading icon, title, detail line,
 * state label and trailing arrow, filled from XML attributes or through the setters. Touches on
 * the row go to a GestureDetector whose listener is the row itself. Only horizontal flings act:
 * they call toggle() on the hosting context, cast to BaseFragmentActivity, and setIsCanSwipe can
 * switch this off.
 */
package com.calvenex.appkettle.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.BaseFragmentActivity;

/**
 * 设置界面条目自定义控件
 */
public class SettingItemView extends RelativeLayout implements
		GestureDetector.OnGestureListener {

	private TextView type_tv;
	private TextView detail_tv;
	private TextView state_tv;
	private ImageView arrow_iv;
	private ImageView type_iv;
	/**
	 * Attributes are read under this app-specific namespace URI, so the XML must declare them with
	 * a matching prefix.
	 */
	private final static String NAMESPACE = "http://schemas.android.com/apk/res/com.calvenex.appkettle";
	private int mDetail;
	private int mTypeIv;
	private int mTypeTv;
	private GestureDetector mGestureDetector;
	// 是否可以滑动的标志位。
	private boolean mIsCanSwipe = true;
	/**
	 * Kept for onFling, which casts it to BaseFragmentActivity to reach toggle().
	 */
	private Context context;

	/**
	 * Every constructor inflates the layout, so the child views exist before any setter runs.
	 */
	public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		// A missing attribute yields -1, and that text or image is then left unset.
		mDetail = attrs.getAttributeResourceValue(NAMESPACE, "detail", -1);
		mTypeTv = attrs.getAttributeResourceValue(NAMESPACE, "typeTv", -1);
		mTypeIv = attrs.getAttributeResourceValue(NAMESPACE, "typeIv", -1);
		if (mTypeTv != -1) {
			type_tv.setText(mTypeTv);
		}
		if (mDetail != -1) {
			detail_tv.setText(mDetail);
		}
		if (mTypeIv != -1) {
			type_iv.setImageResource(mTypeIv);
		}
	}

	public SettingItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * title_type前面的图标
	 */
	public void setTypeImageResource(int resId) {
		type_iv.setImageResource(resId);
	}

	/**
	 * detail_tv后面的箭头图标
	 */
	public void setArrowImageResource(int resId) {
		arrow_iv.setImageResource(resId);
	}

	/**
	 * 设置图标后面的state_tv的文本内容。
	 */

	public void setStateText(String text, int visibility) {
		// A null text leaves both the text and the visibility unchanged.
		if (text != null) {
			state_tv.setText(text);
			state_tv.setVisibility(visibility);// View.VISIBLE=0 ,
												// View.INVISIBLE = 4
		}
	}

	/**
	 * 初始化布局文件
	 */
	private void initView() {
		// Inflating with this view as the root attaches the children and returns this same view,
		// so the touch listener below covers the whole row.
		View view = View.inflate(getContext(), R.layout.setting_item, this);
		type_tv = (TextView) findViewById(R.id.type_tv);
		detail_tv = (TextView) findViewById(R.id.detail_tv);
		state_tv = (TextView) findViewById(R.id.state_tv);
		type_iv = (ImageView) findViewById(R.id.type_iv);
		arrow_iv = (ImageView) findViewById(R.id.arrow_iv);
		// A default arrow that setArrowImageResource can later replace.
		arrow_iv.setImageResource(R.drawable.arrow);
		mGestureDetector = new GestureDetector(this);

		view.setOnTouchListener(new OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

	}

	/** 处理手指按压|Down事件 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	/**
	 * 处理手指长时间按压|Long Press事件
	 */
	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// A fling counts when it moves more than 120 pixels sideways with a horizontal speed above
		// 200 pixels per second. For example, down at x=300 and up at x=150 gives 150, so this
		// leftward branch runs.
		if (mIsCanSwipe && e1.getX() - e2.getX() > 120
				&& Math.abs(velocityX) > 200) {
			if (context != null) {
				((BaseFragmentActivity) context).toggle();
				result = true;
			}
		} else if (mIsCanSwipe && e2.getX() - e1.getX() > 120
				&& Math.abs(velocityX) > 200) {
			if (context != null) {
				((BaseFragmentActivity) context).toggle();
				result = true;
			}
		}
		// True tells the detector the fling was consumed.
		return result;
	}

	public void setIsCanSwipe(boolean bIsCanSwipe) {
		mIsCanSwipe = bIsCanSwipe;
	}

}
