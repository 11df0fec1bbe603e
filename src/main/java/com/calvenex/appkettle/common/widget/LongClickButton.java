package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button that, once long-pressed, runs its LongClickRepeatListener at once and then every
 * REPEAT_INTERVAL ms for as long as it stays pressed. A long press does not also fire the click.
 */
public class LongClickButton extends Button {
	private static final long REPEAT_INTERVAL = 100;
	private LongClickRepeatListener repeatListener;

	private final Runnable repeatRunnable = new Runnable() {
		@Override
		public void run() {
			if (repeatListener != null) {
				repeatListener.repeatAction();
				if (isPressed()) {
					// Repeats stop once the button is released, after at least one action. With no
					// listener, nothing repeats.
					postDelayed(this, REPEAT_INTERVAL);
				}
			}
		}
	};

	public LongClickButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Cancelling first prevents a second long press from starting a second repeat
				// chain.
				removeCallbacks(repeatRunnable);
				post(repeatRunnable);
				// Consuming the long press keeps the click from also firing on release.
				return true;
			}
		});
	}

	public interface LongClickRepeatListener {
		void repeatAction();
	}

	public void setLongClickRepeatListener(LongClickRepeatListener listener) {
		this.repeatListener = listener;
	}
}
