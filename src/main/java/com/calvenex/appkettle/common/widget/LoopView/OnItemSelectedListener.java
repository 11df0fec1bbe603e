package com.calvenex.appkettle.common.widget.LoopView;

/**
 * Told the index of the item a LoopView settles on after the user drags it.
 */
public interface OnItemSelectedListener {
	/**
	 * index points into the list last given to setItems. It is also called after a tap or a
	 * cancelled touch.
	 */
	void onItemSelected(int index);
}
