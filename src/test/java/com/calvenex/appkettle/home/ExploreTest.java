package com.calvenex.appkettle.home;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
	@Test
	public void explore() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		MainActivity home = Kitchen.home();
		System.out.println(Host.describe(home));
	}
}
