package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Water fill: a moving wave whose level is the progress value (0-100) and whose height is the
 * amplitude ratio (percent of the view height), with bubbles rising through the water unless
 * they are stopped.
 */
public class WaveLoadingView extends View {
	/**
	 * Milliseconds between frames, about 25 frames a second.
	 */
	private static final long FRAME_DELAY = 40;
	private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path wavePath = new Path();
	private final Random random = new Random();
	// Each bubble: x, y, radius, rise speed per frame.
	private final List<float[]> bubbles = new ArrayList<float[]>();
	private int progressValue;
	private int amplitudeRatio;
	private boolean bubbleStop;
	private int minSpeedY = 3;
	private int maxSpeedY = 5;
	private int bubbleCount = 10;
	private boolean randomSpeed = true;
	private float phase;

	public WaveLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wavePaint.setColor(Color.BLUE);
		bubblePaint.setColor(Color.WHITE);
		bubblePaint.setAlpha(160);
	}

	public void setProgressValue(int progressValue) {
		// The value is clamped because it is used as a percentage of the view height.
		this.progressValue = Math.max(0, Math.min(100, progressValue));
		invalidate();
	}

	public void setAmplitudeRatio(int amplitudeRatio) {
		this.amplitudeRatio = amplitudeRatio;
		invalidate();
	}

	public void setWaveColor(int color) {
		wavePaint.setColor(color);
		invalidate();
	}

	public void setBubbleStop(boolean bubbleStop) {
		this.bubbleStop = bubbleStop;
		if (bubbleStop) {
			// Bubbles are dropped so they start again from the current level when restarted.
			bubbles.clear();
		}
		invalidate();
	}

	/**
	 * Bubbles rise between minSpeedY and maxSpeedY pixels a frame (each one at a random speed in
	 * that range when randomSpeed, else all at minSpeedY), with bubbleCount of them in the water.
	 */
	public void setmSpeedY(int minSpeedY, int bubbleCount, int maxSpeedY, boolean randomSpeed) {
		this.minSpeedY = minSpeedY;
		this.bubbleCount = bubbleCount;
		// maxSpeedY is kept at least minSpeedY so the bound passed to nextInt in newBubble is at
		// least 1.
		this.maxSpeedY = Math.max(minSpeedY, maxSpeedY);
		this.randomSpeed = randomSpeed;
		// The bubbles are rebuilt so that every one of them picks up the new speeds.
		bubbles.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		// level is the y of the water surface: height 200 at progress 25 gives 150. The amplitude
		// goes up and down from it: ratio 20 on height 200 gives 20 pixels each way.
		float level = h - h * progressValue / 100f;
		float amplitude = h * amplitudeRatio / 100f / 2;
		// At progress 0 nothing is drawn and no frame is posted, so the animation stays still
		// until a setter calls invalidate.
		if (progressValue > 0) {
			wavePath.reset();
			wavePath.moveTo(0, h);
			// The wave is sampled every 4 pixels, one sine period across the width, shifted by
			// phase.
			for (int x = 0; x <= w; x += 4) {
				wavePath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w + phase));
			}
			wavePath.lineTo(w, h);
			wavePath.close();
			canvas.drawPath(wavePath, wavePaint);
			if (!bubbleStop) {
				drawBubbles(canvas, w, h, level);
			}
			phase += 0.15f;
			postInvalidateDelayed(FRAME_DELAY);
		}
	}

	private void drawBubbles(Canvas canvas, int w, int h, float level) {
		// New bubbles start at a random depth between the surface and the bottom.
		while (bubbles.size() < bubbleCount) {
			bubbles.add(newBubble(w, level + random.nextFloat() * (h - level)));
		}
		while (bubbles.size() > bubbleCount) {
			bubbles.remove(bubbles.size() - 1);
		}
		for (int i = 0; i < bubbles.size(); i++) {
			float[] b = bubbles.get(i);
			b[1] -= b[3];
			// A bubble that rises past the surface is replaced by a new one at the bottom.
			if (b[1] < level) {
				b = newBubble(w, h);
				bubbles.set(i, b);
			}
			canvas.drawCircle(b[0], b[1], b[2], bubblePaint);
		}
	}

	private float[] newBubble(int w, float y) {
		// The bound includes maxSpeedY: speeds 3 to 5 give 3, 4 or 5.
		float speed = randomSpeed ? minSpeedY + random.nextInt(maxSpeedY - minSpeedY + 1) : minSpeedY;
		// The radius is 2 to 5 dp, converted to pixels.
		float radius = (2 + random.nextInt(4)) * getResources().getDisplayMetrics().density;
		return new float[]{random.nextFloat() * w, y, radius, speed};
	}
}
