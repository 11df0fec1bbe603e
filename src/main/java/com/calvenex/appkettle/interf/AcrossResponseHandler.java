package com.calvenex.appkettle.interf;

import java.util.List;

import org.apache.http.Header;

/**
 * Result of one kettle command sent by AcrossGetTool. onSucceed gets the parsed reply (statusCode
 * tells success from failure); onFailured is called when no reply came in time.
 */
public interface AcrossResponseHandler<T> {
	/**
	 * obj carries one reply parsed into T and list carries several. statusCode decides which
	 * outcome it is.
	 */
	public void onSucceed(int statusCode, byte[] data, T obj, List<T> list);

	public void onFailured(int statusCode, Header[] headers, byte[] data, Throwable error);
}
