/*
 * Draws a 3 by 4 grid of round keys over the whole view and maps each ACTION_UP position to a cell
 * of that same grid, so drawing and hit-testing share the order of KEYS. A cell's index is row * 3
 * + column: 9 is the blank key, 10 is "0" and 11 is delete.
 */
package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Digit pad of four rows: 1-9, then an empty key, 0 and delete. A released touch reports the key
 * under it: a digit to OnNumberClick, the delete key as "delete" to OnDeleteClick.
 */
public class NumericKeyboard extends View {
	private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "DEL"};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnNumberClick onNumberClick;
	private OnDeleteClick onDeleteClick;

	public NumericKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
	}

	public interface OnNumberClick {
		void onNumberReturn(int number);
	}

	public interface OnDeleteClick {
		void onNumberReturn(String delete);
	}

	public void setOnNumberClick(OnNumberClick onNumberClick) {
		this.onNumberClick = onNumberClick;
	}

	public void setOnDeleteClick(OnDeleteClick onDeleteClick) {
		this.onDeleteClick = onDeleteClick;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wrap-content height is four 64 dp rows; the width falls back to the default size.
		int keyHeight = (int) (64 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(keyHeight * 4, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float keyWidth = getWidth() / 3f;
		float keyHeight = getHeight() / 4f;
		for (int i = 0; i < KEYS.length; i++) {
			float cx = (i % 3 + 0.5f) * keyWidth;
			float cy = (i / 3 + 0.5f) * keyHeight;
			paint.setColor(Color.LTGRAY);
			// The radius is 40% of the smaller key side, so neighbouring circles never touch.
			canvas.drawCircle(cx, cy, Math.min(keyWidth, keyHeight) * 0.4f, paint);
			paint.setColor(Color.BLACK);
			// Shifting the baseline by half of ascent plus descent centres the text vertically on
			// cy.
			canvas.drawText(KEYS[i], cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a release counts; the size check avoids dividing by zero before layout.
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
			// Clamping maps a release outside the view to the nearest edge key; e.g. width 300 and
			// x 250 give 750 / 300 = 2.5, column 2.
			int col = Math.min(2, Math.max(0, (int) (event.getX() * 3 / getWidth())));
			int row = Math.min(3, Math.max(0, (int) (event.getY() * 4 / getHeight())));
			// Example: row 3, column 1 gives 10, the "0" key.
			int key = row * 3 + col;
			if (key == 11) {
				if (onDeleteClick != null) {
					onDeleteClick.onNumberReturn("delete");
				}
			} else if (key != 9 && onNumberClick != null) {
				onNumberClick.onNumberReturn(Integer.parseInt(KEYS[key]));
			}
		}
		// Consuming every event, including ACTION_DOWN, is what lets the view receive the later
		// ACTION_UP.
		return true;
	}
}
