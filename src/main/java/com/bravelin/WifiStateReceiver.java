package com.bravelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.zenvevan.utils.IPUtils;

public class WifiStateReceiver extends BroadcastReceiver {
	/** The old camera's network: it is reached at 192.168.1.1. */
	private static final String CAMERA_NET = "192.168.1.";
	private final ImageView wifiIcon;

	public WifiStateReceiver(Context ctx, ImageView wifiIcon) {
		this.wifiIcon = wifiIcon;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiManager wm = wifi(context);
		int level = 0;
		if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, wm.getWifiState()) == WifiManager.WIFI_STATE_ENABLED) {
			int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE);
			if (rssi == Integer.MIN_VALUE)
				rssi = wm.getConnectionInfo().getRssi();
			level = WifiManager.calculateSignalLevel(rssi, 5);
		}
		wifiIcon.setImageLevel(level);
	}

	private static WifiManager wifi(Context ctx) {
		return (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static String getlogicWifiName(Context ctx) {
		WifiInfo info = wifi(ctx).getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		return ssid == null ? "" : ssid;
	}

	/** True on the new board: the phone is not on the old camera's network. */
	public static boolean isNewBoard(Context ctx) {
		return !isCameraWifi(ctx);
	}

	/** True when the phone is on the old camera's network. */
	public static boolean isCameraWifi(Context ctx) {
		return IPUtils.getIpAddress(ctx).startsWith(CAMERA_NET);
	}
}
