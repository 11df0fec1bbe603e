/*
 * Draws a grey full circle as the track and a blue arc over it, sized to the view's smaller side;
 * setValue stores the percent and invalidate makes onDraw repaint with it.
 */
package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring whose arc shows value percent; a value above 100 starts the ring over (value % 100).
 */
public class CircleProgress extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int value;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is 6 dp, converted to pixels by the screen density.
		paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
	}

	public void setValue(int value) {
		this.value = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = paint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		// Insetting by half the stroke keeps it inside the view; the square sits at the top left
		// when the view is not square.
		oval.set(half, half, size - half, size - half);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
		// Starts at 12 o'clock and runs clockwise at 3.6 degrees per percent: 100 fills the ring,
		// 150 draws 50 (180 degrees), and 200 draws nothing.
		canvas.drawArc(oval, -90, (value == 100 ? 100 : value % 100) * 3.6f, false, paint);
	}
}
