/*
 * A vertical seek bar built by turning a horizontal SeekBar on its side: measurement and size
 * changes swap width and height, and drawing rotates the canvas so progress 0 is at the bottom.
 * Touch handling does not use the base class; it maps the finger's height to progress with
 * setProgressFromTouch. Each progress change re-runs onSizeChanged so the rotated thumb is placed
 * again. The stopDragging flag and the tracking listener are set from outside and read on every
 * touch event.
 */
package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn bottom to top: 0 at the bottom, max at the top. Dragging sets the progress from
 * the touch height and reports start and stop to the OnSeekBarTrackingTouchListener;
 * isStopDragging(true) turns dragging off.
 */
public class VerticalSeekBar extends SeekBar {
	/**
	 * While true, onTouchEvent returns false at once, so touches neither move the bar nor reach
	 * the listener.
	 */
	private boolean stopDragging;
	private OnSeekBarTrackingTouchListener trackingTouchListener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnSeekBarTrackingTouchListener {
		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	public void setOnSeekBarTrackingTouchListener(OnSeekBarTrackingTouchListener listener) {
		this.trackingTouchListener = listener;
	}

	public void isStopDragging(boolean stopDragging) {
		this.stopDragging = stopDragging;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class gets the swapped size, so it lays out its track along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring with swapped specs then swapping the result back makes a bar measured 300 long
		// by 40 thick end up 40 wide and 300 tall.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// After the -90 degree turn the bar would be drawn above the view; translating by minus
		// the height brings it back, with the start of the bar at the bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The rotated bar places its thumb only on a size change.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The zero-height check also keeps setProgressFromTouch from dividing by zero.
		if (!isEnabled() || stopDragging || getHeight() <= 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null) {
					// Stops a scrolling parent from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (trackingTouchListener != null) {
					trackingTouchListener.onStartTrackingTouch(this);
				}
				setProgressFromTouch(event);
				break;
			case MotionEvent.ACTION_MOVE:
				setProgressFromTouch(event);
				break;
			case MotionEvent.ACTION_UP:
				setProgressFromTouch(event);
				if (trackingTouchListener != null) {
					trackingTouchListener.onStopTrackingTouch(this);
				}
				break;
			// A cancelled gesture reports the stop but does not set progress from its last
			// position.
			case MotionEvent.ACTION_CANCEL:
				if (trackingTouchListener != null) {
					trackingTouchListener.onStopTrackingTouch(this);
				}
				break;
		}
		return true;
	}

	private void setProgressFromTouch(MotionEvent event) {
		// Y grows downward, so it is flipped: max 100, height 200, y 50 gives 100 - 25 = 75; y -20
		// gives 110, which is clamped to 100.
		int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
		setProgress(Math.max(0, Math.min(getMax(), progress)));
	}
}
