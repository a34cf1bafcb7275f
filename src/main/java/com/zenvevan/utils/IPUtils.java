/*
 * Formats the phone's current Wi-Fi IPv4 address as dotted decimal text.
 */
package com.zenvevan.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class IPUtils {
	/** The phone's Wi-Fi address; WifiInfo gives it little-endian. */
	public static String getIpAddress(Context ctx) {
		int ip = ((WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
	}
}
