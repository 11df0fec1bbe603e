package com.calvenex.appkettle.device;

import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.KettleStatus;
import com.calvenex.appkettle.interf.AcrossResponseHandler;
import com.telbevan.telbevan.helper.RequestHelper;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.kettle.Kettles;

/** A command sent through AcrossGetTool and the kettle's reply to the handler that asked: over the socket, then over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

	private KettleStatus got;

	private final AcrossResponseHandler<KettleStatus> status = new AcrossResponseHandler<KettleStatus>() {
		@Override
		public void onSucceed(int statusCode, byte[] data, KettleStatus obj, List<KettleStatus> list) {
			got = obj;
		}

		@Override
		public void onFailured(int statusCode, Header[] headers, byte[] data, Throwable error) {
		}
	};

	@After
	public void stop() {
		// Stops what Home.start set up, so each test starts anew.
		Home.stop();
	}

	@Test
	public void theStatusReplyReachesItsHandlerOverThePlainSocketAndOverHttp() throws Exception {
		// true puts the kettle on the local link ("local" in the list and the kettle's IP); false
		// reaches it through the relay.
		Home.start(true);
		// The kettle is listed as "Tea".
		Kettles.set("apSsid", "AK_Tea");
		Kettles.set("encrypt", false);
		Kettles.set("target", 85);
		Home.tap(Home.list(), "Tea local");
		// Waits for the kettle to report status 3, the state a connection leaves it in.
		Home.until(10, () -> Kettles.state().getInt("status") == 3);
		AcrossGetTool.getInstance().getStatus(status);
		Home.until(5, () -> got != null && got.getTargetTemperature() == 85);
		// the socket drops (as CheckClientThread drops it before reconnecting): commands go by the device cloud
		RequestHelper.getInstance().releaseSocket();
		// Cleared, and the target changed, so the first reply cannot pass for the second.
		got = null;
		Kettles.set("target", 70);
		AcrossGetTool.getInstance().getStatus(status);
		Home.until(5, () -> got != null && got.getTargetTemperature() == 70);
	}
}
