package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.Locale;

/**
 * SeekBar that draws its true value above the thumb. The true value is
 * (progress + value offset), divided by 100 when the bar holds a two-decimal value (isDouble).
 */
public class NumberSeekBar extends SeekBar {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int valueOffSet;
	private boolean isDouble;
	// Offset of the value label from the top of the track and from the thumb centre.
	private int imagePaddingTop;
	private int imagePaddingLeft;
	// Offset of the text inside the label.
	private int textPaddingTop;
	private int textPaddingLeft;

	public NumberSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
	}

	public double getTrueProgress() {
		// Progress 150 with offset 50 gives 200, or 2.0 when isDouble is set. An offset shifts the
		// range: max 90 with offset 10 covers 10 to 100.
		return (getProgress() + valueOffSet) / (isDouble ? 100.0 : 1);
	}

	public void setValueOffSet(int valueOffSet) {
		this.valueOffSet = valueOffSet;
		invalidate();
	}

	public void setIsDouble(boolean isDouble) {
		this.isDouble = isDouble;
		invalidate();
	}

	public void setTextSize(float size) {
		paint.setTextSize(size);
		invalidate();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setMyPadding(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
	}

	public void setImagePadding(int top, int left) {
		imagePaddingTop = top;
		imagePaddingLeft = left;
		invalidate();
	}

	public void setTextPadding(int top, int left) {
		textPaddingTop = top;
		textPaddingLeft = left;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect thumb = getThumb() != null ? getThumb().getBounds() : new Rect();
		// Thumb bounds are relative to the padded track, hence adding the left padding and
		// removing the thumb offset.
		float x = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX() + imagePaddingLeft + textPaddingLeft;
		// Subtracting the ascent puts the top of the text at the padded offset instead of its
		// baseline.
		float y = getPaddingTop() + imagePaddingTop + textPaddingTop - paint.ascent();
		String text = isDouble ? String.format(Locale.US, "%.1f", getTrueProgress())
				: String.valueOf((int) getTrueProgress());
		canvas.drawText(text, x, y, paint);
	}
}
