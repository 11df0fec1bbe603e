/*
 * Checks the volume recalibration help screen with no kettle and no home screen. It waits for the
 * cloud's title and subtitle, then for the video's cover image. It taps the cover's parent to
 * start the player and reads the URI handed to the platform VideoView inside it. Finally it
 * fetches that URI over HTTP and expects status 200 with type video/mp4.
 */
package com.calvenex.appkettle.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.dueeeke.videoplayer.player.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

/** Volume recalibration help: the cloud's texts, the video's cover, and the video from this machine on a tap. */
@RunWith(RobolectricTestRunner.class)
public class RecalibrateTest {

	@Test
	public void helpTextVideoAndCover() throws Exception {
		// With false, no kettle is started, and the home screen is never opened, so no @After is
		// needed.
		Phone.signIn(false);
		MenuItemActivity a = Phone.open("calibration").get();
		TextView title = a.findViewById(R.id.title_tv);
		// The texts arrive from the cloud on another thread, so the test polls instead of reading
		// them at once.
		Phone.until(() -> title.getText().toString().equals("Recalibrate the volume"));
		assertEquals("Empty the kettle first", ((TextView) a.findViewById(R.id.subtitle_tv)).getText().toString());
		VideoView player = a.findViewById(R.id.player);
		ImageView cover = player.findViewById(R.id.thumb);
		Phone.until(() -> cover.getDrawable() != null);
		((View) cover.getParent()).performClick();
		// The first child of the player is taken as the platform VideoView, and its shadow holds
		// the URI it was given.
		String video = shadowOf((android.widget.VideoView) ((ViewGroup) player).getChildAt(0)).getVideoURIString();
		HttpURLConnection c = (HttpURLConnection) new URL(video).openConnection();
		assertEquals("200 video/mp4", c.getResponseCode() + " " + c.getContentType());
	}
}
