/*
 * Text view that keeps a value in content but displays nothing. For a non-empty value it reports
 * that value about 100 ms later, using a background thread and a Handler. The handler switches the
 * background to point_selected and passes the current content to the listener. An empty or null
 * value only clears the display and gives no callback.
 */
package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvenex.appkettle.R;

public class PasswordTextView extends TextView {
	private final String sing = "*";
	private String content = "";
	private OnTextChangedListener onTextChangedListener;

	public PasswordTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnTextChangedListener {
		public void textChanged(String text);
	}

	public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
		this.onTextChangedListener = onTextChangedListener;
	}

	public void setTextContent(String str) {
		content = str;
		if (!TextUtils.isEmpty(str)) {
			setText("");
			new Thread(new UpdateRunnable()).start();
		} else {
			setText("");
		}
	}

	public String getTextContent() {
		return content;
	}

	/**
	 * Created during construction, so messages run on the constructing thread's looper, normally
	 * the UI thread, where setBackgroundResource may be called.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			setBackgroundResource(R.drawable.point_selected);
			if (onTextChangedListener != null) {
				onTextChangedListener.textChanged(content);
			}
		}
	};

	private class UpdateRunnable implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(100l);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(0);
		}

	}

}
