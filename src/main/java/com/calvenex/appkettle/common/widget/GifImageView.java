/*
 * setMovieResource picks the mode: a decoded movie is kept in mMovie and the image is cleared,
 * otherwise the resource is set as a normal drawable. In movie mode, onMeasure sizes the view to
 * the movie, and onDraw draws the frame for the elapsed time, scaled to fit and centred, then
 * requests the next frame.
 */
package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays an animated GIF resource in a loop through android.graphics.Movie. A resource that does
 * not decode as a movie (a still image) is shown as a plain image instead.
 */
public class GifImageView extends ImageView {
	private Movie mMovie;
	private long mStart;

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie frames are drawn in software.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		mMovie = Movie.decodeStream(getResources().openRawResource(resId));
		// A width of zero or less means the stream did not decode into a usable movie.
		if (mMovie == null || mMovie.width() <= 0) {
			mMovie = null;
			setImageResource(resId);
		} else {
			setImageDrawable(null);
			// Zero marks the clock as unset, so playback starts from the first frame at the next
			// draw.
			mStart = 0;
		}
		// The size depends on the movie, so layout must run again.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Asks for the movie's natural size within the parent's measure specs.
		setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
				resolveSize(mMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mStart == 0) {
			mStart = now;
		}
		// A movie can report duration 0; using 1000 avoids a modulo by zero.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		// Example: a duration of 1200 ms with 2500 ms elapsed gives frame time 100.
		mMovie.setTime((int) ((now - mStart) % duration));
		// Fit-centre: a 100x50 movie in a 300x300 view gets min(3, 6) = 3, drawn at 300x150 and
		// shifted down (300 - 150) / 2 = 75.
		float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		canvas.save();
		canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		// Schedules the next frame, so the animation keeps looping while the view is drawn.
		postInvalidateOnAnimation();
	}
}
