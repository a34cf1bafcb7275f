/*
 * Sets each Wi-Fi address in turn through Host.wifi and checks that only a 192.168.1. address
 * counts as the camera network, with isNewBoard always its opposite.
 */
package com.bravelin;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiStateReceiverTest {

	@Test
	public void boardFollowsTheWifiAddress() throws Exception {
		String[] addresses = { "192.168.0.100", "192.168.1.100", "192.168.10.5" };
		boolean[] oldBoard = { false, true, false };
		for (int i = 0; i < addresses.length; i++) {
			Host.wifi("Drone-WiFi", addresses[i]);
			assertEquals(addresses[i], oldBoard[i], WifiStateReceiver.isCameraWifi(Host.app()));
			assertEquals(addresses[i], !oldBoard[i], WifiStateReceiver.isNewBoard(Host.app()));
		}
	}
}
