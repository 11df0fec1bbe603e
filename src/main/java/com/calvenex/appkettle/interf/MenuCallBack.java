/*
 * Callback that passes the position of a clicked menu entry to its listener.
 */
package com.calvenex.appkettle.interf;

public interface MenuCallBack {
	public void onMenuClick(int position);
}
