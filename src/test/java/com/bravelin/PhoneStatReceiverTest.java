/*
 * Checks that an off-hook call stops the control packet stream about 20 seconds later, and that
 * going idle before then cancels that pending stop. call sets the telephony call state, broadcasts
 * the change and runs the main looper. sending reports whether any packet went out during the next
 * 200 ms.
 */
package com.bravelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bravelin.activity.MainActivity;
import com.bravelin.activity.NewStartActivity;
import com.zenvevan.lgwifilib.ShadowLogicWiFi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneStatReceiverTest {
	static void call(int state) {
		shadowOf(Host.app().getSystemService(TelephonyManager.class)).setCallState(state);
		Host.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Host.idle();
	}

	static boolean sending() throws InterruptedException {
		int before = ShadowLogicWiFi.packetCount();
		Host.run(200);
		return ShadowLogicWiFi.packetCount() > before;
	}

	@Test
	public void offHookStopsTheSenderAfter20sAndHangingUpFirstCancelsIt() throws Exception {
		Host.prepare();
		Host.wifi("Drone-WiFi", "192.168.0.100");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The start button followed by photo mode in its popup opens NewStartActivity, which
		// begins sending packets.
		main.findViewById(R.id.starticonv).performClick();
		shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.photo_mode_btn).performClick();
		Host.next(main, NewStartActivity.class);
		assertTrue(sending());

		// Worked timeline: the first call goes idle after 1 s, and the second goes off-hook 1.5 s
		// later. The check then ends 18.5 s into the second call, which is 21 s after the first.
		// Packets still flowing at that point show that the first call's stop was cancelled. The
		// last check runs from 22.5 s to 22.7 s into the second call, past 20 s, so sending must
		// have stopped.
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		Host.run(1000);
		call(TelephonyManager.CALL_STATE_IDLE);
		Host.run(1500);
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		Host.run(18300);
		assertTrue(sending());
		Host.run(4000);
		assertFalse(sending());
	}
}
