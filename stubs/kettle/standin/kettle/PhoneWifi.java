package standin.kettle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test-side: the phone's part of the Wi-Fi, set in Robolectric's shadows. join puts the phone on the kettle
 * link (Wi-Fi on, DhcpInfo 10.211.7.1/24 with the kettle 10.211.7.2 as gateway, so the probe broadcast goes to
 * 10.211.7.255; connection info with the SSID; connectivity: Wi-Fi connected); scan sets the scan results.
 * Robolectric gives every context the same WifiManager and ConnectivityManager.
 */
public class PhoneWifi {

	public static void join(String ssid) throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = ip(Kettles.PHONE_IP);
		dhcp.netmask = ip("255.255.255.0");
		dhcp.gateway = ip(Kettles.KETTLE_IP);
		dhcp.serverAddress = dhcp.gateway;
		shadowOf(wifi).setDhcpInfo(dhcp);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("02:00:00:0a:d3:07");
		shadowOf(info).setInetAddress(InetAddress.getByName(Kettles.PHONE_IP));
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setNetworkId(1);
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
	}

	public static void scan(String... ssids) {
		List<ScanResult> results = new ArrayList<>();
		for (int i = 0; i < ssids.length; i++)
			results.add(ShadowScanResult.newInstance(ssids[i], "02:00:00:00:00:0" + i, "[WPA2-PSK-CCMP][ESS]", -40 - 10 * i,
					2412));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setScanResults(results);
	}

	/** An IPv4 address as DhcpInfo holds it (first octet in the low byte). */
	private static int ip(String dotted) throws Exception {
		byte[] b = InetAddress.getByName(dotted).getAddress();
		return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
	}
}
