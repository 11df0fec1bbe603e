package com.calvenex.appkettle.common.widget.LoopView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: shows the selected item in the middle with its neighbours above and below.
 * Dragging moves the selection one item per row height; on release the wheel settles on the item
 * in the middle and tells the OnItemSelectedListener. It wraps around at the ends unless
 * setNotLoop(false) was called.
 */
public class LoopView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> items = new ArrayList<String>();
	private int selectedItem;
	private float offset;
	private float lastY;
	private boolean loop = true;
	private boolean drag;
	private OnItemSelectedListener listener;

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		setTextSize(20);
	}

	/** Text size in sp. */
	public void setTextSize(float size) {
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics()));
		requestLayout();
		invalidate();
	}

	public void setItems(List<String> items) {
		// The list is copied, so later changes to the caller's list are not seen. The selection is
		// clamped to the new size.
		this.items = new ArrayList<String>(items);
		setInitPosition(selectedItem);
	}

	/** Selects the item with this text, if there is one. */
	public void setItemValue(String value) {
		int index = items.indexOf(value);
		if (index >= 0) {
			setInitPosition(index);
		}
	}

	public void setInitPosition(int position) {
		// On an empty list, min gives -1 and max lifts it to 0.
		selectedItem = Math.max(0, Math.min(items.size() - 1, position));
		offset = 0;
		invalidate();
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	/** The selected text, or "0" while the wheel has no items. */
	public String getSelectedItemValue() {
		// With items, the selection is always within range because setInitPosition and move keep
		// it so.
		return items.isEmpty() ? "0" : items.get(selectedItem);
	}

	/** Whether the user has dragged the wheel. */
	public boolean isDrag() {
		// Stays true once set; nothing here clears it.
		return drag;
	}

	public void setListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	/** loop false: the wheel stops at its first and last items instead of wrapping. */
	public void setNotLoop(boolean loop) {
		this.loop = loop;
		invalidate();
	}

	private float itemHeight() {
		// A row is twice the text size. The measured height fits VISIBLE_ITEMS rows.
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = items.size();
		if (size == 0) {
			return;
		}
		float itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		float cx = getWidth() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		// One extra row on each side, so items sliding in during a drag are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = selectedItem + i;
			if (loop) {
				// Wraps negatives too: with 5 items, index -1 becomes 4.
				index = ((index % size) + size) % size;
			} else if (index < 0 || index >= size) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Shifting by half of ascent plus descent centres the text vertically on y.
			canvas.drawText(items.get(index), cx, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (items.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				if (getParent() != null) {
					// Stops scrolling parents from taking the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float itemHeight = itemHeight();
				offset += event.getY() - lastY;
				lastY = event.getY();
				drag = true;
				// Dragging down by a row shows the previous item in the middle.
				while (offset > itemHeight / 2 && move(-1)) {
					// Each half row of drag steps the selection, and the offset keeps the
					// remainder. Row 100 with offset 130 selects the previous item and leaves 30.
					offset -= itemHeight;
				}
				while (offset < -itemHeight / 2 && move(1)) {
					offset += itemHeight;
				}
				// Without looping, the wheel cannot be pulled past its first or last item.
				if (!loop) {
					if (selectedItem == 0) {
						offset = Math.min(offset, 0);
					}
					if (selectedItem == items.size() - 1) {
						offset = Math.max(offset, 0);
					}
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Snaps to the middle item without animation. The listener is told on every
				// release or cancel, including a tap with no drag.
				offset = 0;
				invalidate();
				if (listener != null) {
					listener.onItemSelected(selectedItem);
				}
				break;
		}
		return true;
	}

	private boolean move(int step) {
		int size = items.size();
		int next = selectedItem + step;
		if (loop) {
			selectedItem = ((next % size) + size) % size;
			return true;
		}
		if (next < 0 || next >= size) {
			// Returns false at the ends so the caller's while loop stops.
			return false;
		}
		selectedItem = next;
		return true;
	}
}
