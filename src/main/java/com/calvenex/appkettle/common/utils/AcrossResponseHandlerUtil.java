/*
 * Factory for AcrossResponseHandler callbacks that are passed along with kettle commands; each
 * call returns a new anonymous handler. The stop-boil and kettle-on handlers ignore both success
 * and failure, and the schedule handler only logs the status code. None of them parse returnData,
 * retry, or report an outcome back to the caller.
 */
package com.calvenex.appkettle.common.utils;

import com.calvenex.appkettle.interf.AcrossResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class AcrossResponseHandlerUtil {
	
	/**
	 * Both callbacks are empty, so the outcome of a stop-boil command is neither logged nor acted
	 * on.
	 */
	public static AcrossResponseHandler getSetStopBoilHandler(){
		AcrossResponseHandler setStopBoilHandler = new AcrossResponseHandler() {
			@Override
			public void onSucceed(int statusCode, byte[] returnData, Object data,
					List cmdList) {
			}

			@Override
			public void onFailured(int statusCode, Header[] headers,
					byte[] returnData, Throwable error) {
			}
		};
		return setStopBoilHandler;
	}
	
	public static AcrossResponseHandler getSetScheduleHandler(){
		AcrossResponseHandler setScheduleHandler = new AcrossResponseHandler() {
			@Override
			public void onSucceed(int statusCode, byte[] returnData, Object data,
					List cmdList) {
				// Logs only the status code; returnData, data and cmdList are ignored.
				LogHelper.i("---设置预约成功状态码---"+statusCode);
			}

			@Override
			public void onFailured(int statusCode, Header[] headers,
					byte[] returnData, Throwable error) {
				LogHelper.i("---设置预约失败状态码---"+statusCode);
			}
		};
		return setScheduleHandler;
	}
	
	/**
	 * As with stop-boil, both callbacks do nothing, so the outcome of the kettle-on command is
	 * dropped.
	 */
	public static AcrossResponseHandler getSetKettleOnHandler(){
		AcrossResponseHandler setKettleOnHandler = new AcrossResponseHandler() {
			@Override
			public void onSucceed(int statusCode, byte[] returnData, Object data,
					List cmdList) {
			}

			@Override
			public void onFailured(int statusCode, Header[] headers,
					byte[] returnData, Throwable error) {
			}
		};
		return setKettleOnHandler;
	}
}
