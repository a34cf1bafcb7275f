/*
 * Drives the new-board flight screen through the shared NewStartScreen steps and checks the
 * control packets its sender produces. The sticks helper sets the four AirSld channels, waits for
 * a fresh packet through pkt(), verifies its checksum byte and returns bytes 0 to 3. The first
 * test checks the stick bytes, the button flags in bytes 4, 7 and 8, the trim in byte 5 and the
 * getSeekbarValue mapping. The other tests check that a roll arms only with throttle and ends on a
 * stick move or tap, and when a reported contrast is written back to the board.
 */
package com.bravelin.activity;

import static com.zenvevan.lgwifilib.ShadowLogicWiFi.CONTRAST;
import static com.zenvevan.lgwifilib.ShadowLogicWiFi.parameter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.bravelin.AirSld;
import com.bravelin.Host;
import com.bravelin.R;
import com.bravelin.Seekbar_package;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.ShadowLogicWiFi;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class NewStartPacketTest extends NewStartScreen {

	/** Sets the four channels and returns bytes 0-3 of the next packet, after checking its checksum. */
	static int[] sticks(int thro, int elev, int rudd, int aile) throws Exception {
		AirSld.thro = thro;
		AirSld.elev = elev;
		AirSld.rudd = rudd;
		AirSld.aile = aile;
		int[] p = pkt();
		int x = 0;
		// Byte 9 must equal the XOR of bytes 0 to 8 plus 0x55, masked to one byte so that a sum
		// above 0xff wraps around.
		for (int i = 0; i < 9; i++) x ^= p[i];
		assertEquals("checksum", (x + 0x55) & 0xff, p[9]);
		return Arrays.copyOf(p, 4);
	}

	@Test
	public void stickFoldsChecksumAndFlagSums() throws Exception {
		a = phone();
		// Each row sends one stick setting and compares the four channel bytes. The rows probe
		// both ends of each channel and the centre values 0x7f to 0x81, where the expected bytes
		// show a centred channel coming out as 0 or 0x80.
		assertArrayEquals(new int[] {0xff, 0x40, 0x5f, 0x7f}, sticks(0xff, 0xc0, 0x20, 0));
		assertArrayEquals(new int[] {0, 0xbf, 0x80, 0xff}, sticks(0, 0x40, 0x80, 0xff));
		assertArrayEquals(new int[] {0x80, 0x80, 0, 0}, sticks(0x80, 0x80, 0x7f, 0x7f));
		assertArrayEquals(new int[] {0x81, 0x01, 0x81, 0x80}, sticks(0x81, 0x81, 0x81, 0x80));
		assertArrayEquals(new int[] {0x7f, 0x80, 0xff, 0xfe}, sticks(0x7f, 0x7f, 0xff, 0xfe));

		// The button order matters: after the reset, the trim of 40 and the speed, takeoff,
		// long-press stop and landing presses, only the final state shows in the packet.
		v(R.id.resettune).performClick();
		trim((Seekbar_package) v(R.id.package1), 40);
		v(R.id.speed2).performClick();
		v(R.id.takeoff).performClick();
		v(R.id.stop).performLongClick();
		v(R.id.landing).performClick();
		int[] p = pkt();
		// The trim value 40 arrives in byte 5 with the 0x80 bit set.
		assertEquals(40 + 0x80, p[5]);
		assertEquals(0x20, p[7]);
		assertEquals(0x38, p[8]);
		assertEquals(0x20, p[4]);

		// Pairs of input and expected result: inputs 1 to 31 become 32 minus the input (5 gives
		// 27), 0 and negative inputs give 31, and 32 and above pass through unchanged.
		int[][] table = {{0, 31}, {1, 31}, {5, 27}, {31, 1}, {32, 32}, {40, 40}, {63, 63}, {-3, 31}};
		for (int[] t : table) assertEquals("getSeekbarValue(" + t[0] + ")", t[1], a.getSeekbarValue(t[0]));
	}

	@Test
	public void rollArmsOnlyWithThrottleAndEndsOnStickOrTap() throws Exception {
		a = phone();
		// While the throttle stick is still held after the drag, the throttle reads 0. A roll
		// press in this state must not arm, so byte 4 keeps 0x20.
		drag(NewStartActivity.show1, 135, 1000);
		assertEquals(0, AirSld.thro);
		v(R.id.turnup).performClick();
		assertFalse(NewStartActivity.turnupbool);
		assertEquals(0x20, pkt()[4]);
		touch(NewStartActivity.show1, MotionEvent.ACTION_UP, 135, 1000);
		// The stick updates on its own thread, so the test waits before it reads the centred
		// throttle of 128.
		Thread.sleep(50);
		assertEquals(128, AirSld.thro);

		v(R.id.turnup).performClick();
		// With throttle up, an armed roll adds 0x40 to byte 4, making 0x60. A second press disarms
		// it and byte 4 returns to 0x20.
		assertEquals(0x60, pkt()[4]);
		v(R.id.turnup).performClick();
		assertFalse(NewStartActivity.turnupbool);
		assertEquals(0x20, pkt()[4]);

		v(R.id.turnup).performClick();
		assertTrue(NewStartActivity.turnupbool);
		// Moving the other stick while a roll is armed ends it. After 200 ms of idle time the icon
		// shows turnup_off.
		drag(NewStartActivity.show2, 1000, 0);
		touch(NewStartActivity.show2, MotionEvent.ACTION_MOVE, 1000, 0);
		assertFalse(NewStartActivity.turnupbool);
		Host.idleFor(200);
		assertEquals(R.drawable.turnup_off, res(R.id.turnup));
		assertEquals(0x20, pkt()[4]);
	}

	@Test
	public void contrastIsRewrittenUnlessReported0x10OrNegative() throws Exception {
		// The board reports a contrast of 0x90 before the screen opens. A byte of 0x90 is
		// negative, so the value is left as it is, while the brightness is written as 0x83.
		LogicWiFi board = LogicWiFi.getInstance();
		ArrayList<LogicWiFi.lgRecvInFo> set = new ArrayList<>();
		set.add(board.new lgRecvInFo(CONTRAST, new byte[] {(byte) 0x90}));
		board.SetParameters(set);
		a = phone();
		assertArrayEquals(new byte[] {(byte) 0x90}, parameter(CONTRAST));
		assertArrayEquals(new byte[] {(byte) 0x83}, parameter(ShadowLogicWiFi.BRIGHTNESS));

		// A reported 0x10, a null array entry and a null data array must each leave the stored
		// contrast untouched.
		a.CallbackParameters(new LogicWiFi.lgRecvInFo[] {board.new lgRecvInFo(CONTRAST, new byte[] {0x10}), null});
		a.CallbackParameters(new LogicWiFi.lgRecvInFo[] {board.new lgRecvInFo(CONTRAST, null)});
		assertArrayEquals(new byte[] {(byte) 0x90}, parameter(CONTRAST));
		// Any other reported contrast, here 0x30, is rewritten to 0x10.
		a.CallbackParameters(new LogicWiFi.lgRecvInFo[] {board.new lgRecvInFo(CONTRAST, new byte[] {0x30})});
		assertArrayEquals(new byte[] {0x10}, parameter(CONTRAST));
	}
}
