/*
 * Robolectric tests for NewStartActivity, the flight screen, using helpers from NewStartScreen.
 * Most tests open the screen with phone() and then check the latest control packet through pkt().
 * Stick values appear in bytes 0 to 3, the roll byte is 4, trims are in bytes 5 to 7, the high
 * bits of bytes 5 and 7 carry speed, takeoff and head mode, and byte 8 holds one-shot commands.
 * ShadowLogicWiFi counts packets and records board parameters, so the timing tests compare counts
 * across real sleeps.
 */
package com.bravelin.activity;

import static com.zenvevan.lgwifilib.ShadowLogicWiFi.lastPacket;
import static com.zenvevan.lgwifilib.ShadowLogicWiFi.packetCount;
import static com.zenvevan.lgwifilib.ShadowLogicWiFi.parameter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelin.AirSld;
import com.bravelin.Host;
import com.bravelin.R;
import com.bravelin.Seekbar_package;
import com.bravelin.haktoys.DrawingWithBezier;
import com.renberio.symago.FileManageSys;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.ShadowLogicWiFi;
import com.zenvevan.lgwifilib.ShadowlgEyeView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

public class NewStartActivityTest extends NewStartScreen {
	@Test
	public void liveVideoFixesImageAndDrawsFramesUntilDisconnect() throws Exception {
		a = phone();
		assertEquals(View.GONE, v(R.id.mainbg).getVisibility());
		// Opening the screen writes contrast, saturation, brightness and sharpness to the board
		// once and hides the background image.
		assertArrayEquals(new byte[] {0x10}, parameter(ShadowLogicWiFi.CONTRAST));
		assertArrayEquals(new byte[] {0x78}, parameter(ShadowLogicWiFi.SATURATION));
		assertArrayEquals(new byte[] {(byte) 0x83}, parameter(ShadowLogicWiFi.BRIGHTNESS));
		assertArrayEquals(new byte[] {0x28}, parameter(ShadowLogicWiFi.SHARPNESS));
		// Gives the video thread time to deliver a frame before drawFrame runs; the frame's width
		// must match the board's.
		Host.run(150);
		ShadowlgEyeView eye = Shadow.extract(v(R.id.newSview));
		eye.drawFrame();
		assertNotNull(eye.getFrameYuv());
		assertEquals(ShadowLogicWiFi.WIDTH, eye.getFrameWidth());
		// Stopping playback ends the stream as a disconnect would, and after the idle the
		// background image shows again.
		LogicWiFi.getInstance().StopPlay();
		Host.idle();
		assertEquals(View.VISIBLE, v(R.id.mainbg).getVisibility());
	}

	@Test
	public void controlStreamEvery40msStopsOnBackAndStopSendMsg() throws Exception {
		a = phone();
		int n = packetCount();
		Thread.sleep(400);
		int sent = packetCount() - n;
		// At one packet every 40 ms, 400 ms would give 10. The range 6 to 12 allows for scheduling
		// slack. Each packet is 10 bytes long.
		assertTrue("packets in 400 ms: " + sent, sent >= 6 && sent <= 12);
		assertEquals(10, lastPacket().length);
		v(R.id.back).performClick();
		assertTrue(a.isFinishing());
		// Waits out any packet already in flight before taking the count that must then stay
		// unchanged.
		Thread.sleep(50);
		n = packetCount();
		Thread.sleep(200);
		assertEquals(n, packetCount());

		// A new screen starts sending again, and stopSendMsg alone stops it without finishing the
		// activity.
		a = phone();
		Thread.sleep(100);
		assertTrue(packetCount() > n);
		a.stopSendMsg();
		Thread.sleep(50);
		n = packetCount();
		Thread.sleep(200);
		assertEquals(n, packetCount());
	}

	@Test
	public void sticksDriveChannelsAndHeadModeEndsAtZeroThrottle() throws Exception {
		a = phone();
		// Head mode sets bit 0x80 of byte 7.
		v(R.id.head).performClick();
		assertEquals(0x80, pkt()[7] & 0x80);
		// Dragging far past the pads pins each stick to a corner. show1 goes down-left, so
		// throttle and rudder are 0. show2 goes up-right, so elevator and aileron are 255.
		drag(NewStartActivity.show1, 0, 1000);
		float centre = (NewStartActivity.size - NewStartActivity.show1.radius) / 2;
		// dragged out of the circle to the lower left, the knob stays on that side
		assertTrue(NewStartActivity.show1.currentX < centre && NewStartActivity.show1.currentY > centre);
		drag(NewStartActivity.show2, 1000, 0);
		assertEquals(0, AirSld.thro);
		assertEquals(0, AirSld.rudd);
		assertEquals(255, AirSld.elev);
		assertEquals(255, AirSld.aile);
		int[] p = pkt();
		assertArrayEquals(new int[] {0, 0x7f, 0x7f, 0xff}, new int[] {p[0], p[1], p[2], p[3]});
		// With the throttle held at 0, head mode switches itself off within 5.3 s, including its
		// icon and bit 0x80.
		Host.run(5300);
		assertFalse(NewStartActivity.headbool);
		assertEquals(R.drawable.head_off, res(R.id.head));
		assertEquals(0, pkt()[7] & 0x80);
		// Releasing the sticks returns every channel to 128. This shows as 128 in byte 0 and 0x80
		// in bytes 1 to 3.
		touch(NewStartActivity.show1, MotionEvent.ACTION_UP, 0, 1000);
		touch(NewStartActivity.show2, MotionEvent.ACTION_UP, 1000, 0);
		p = pkt();
		assertArrayEquals(new int[] {128, 0x80, 0x80, 0x80}, new int[] {p[0], p[1], p[2], p[3]});
	}

	@Test
	public void arrowKeysShortPressHoldReleaseAndEndRoll() throws Exception {
		a = phone();
		View up = v(R.id.turnup_right_ll), throDown = v(R.id.left_down_ll);
		// A first press jumps one step, elevator to 219 and throttle to 36, and elevator 219 is
		// sent as 219 − 0x80. Held for 1.2 s, the values run to their ends, 255 and 0. Releasing
		// returns both to 128.
		touch(up, MotionEvent.ACTION_DOWN, 1, 1);
		touch(throDown, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(219, AirSld.elev);
		assertEquals(36, AirSld.thro);
		assertEquals(219 - 0x80, pkt()[1]);
		Thread.sleep(1200);
		assertEquals(255, AirSld.elev);
		assertEquals(0, AirSld.thro);
		touch(up, MotionEvent.ACTION_UP, 1, 1);
		touch(throDown, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(128, AirSld.elev);
		assertEquals(128, AirSld.thro);

		// Arming the roll puts 0x60 in byte 4. Pressing an arrow then rolls the drone, and within
		// 200 ms of looper time the roll disarms and byte 4 falls back to 0x20.
		v(R.id.turnup).performClick();
		assertEquals(0x60, pkt()[4]);
		View left = v(R.id.turnleft_right_ll);
		touch(left, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(36, AirSld.aile);
		Host.idleFor(200);
		assertFalse(NewStartActivity.turnupbool);
		assertEquals(0x20, pkt()[4]);
		touch(left, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(128, AirSld.aile);
	}

	@Test
	public void flagsReachTheBoard() throws Exception {
		a = phone();
		// Takeoff sets bit 0x40 of byte 7, and the bit is cleared again within one second.
		v(R.id.takeoff).performClick();
		assertEquals(0x40, pkt()[7] & 0x40);
		Host.idleFor(1000);
		assertEquals(0, pkt()[7] & 0x40);
		// Landing puts 0x08 in byte 8. A long press on stop puts 0x10 there, and byte 8 is 0 again
		// within 2 s.
		v(R.id.landing).performClick();
		assertEquals(0x08, pkt()[8]);
		Host.idleFor(1000);
		v(R.id.stop).performLongClick();
		assertEquals(0x10, pkt()[8]);
		Host.idleFor(2000);
		assertEquals(0, pkt()[8]);
		// Head mode and the speed2 button set bit 0x80 in bytes 7 and 5.
		v(R.id.head).performClick();
		v(R.id.speed2).performClick();
		int[] p = pkt();
		assertEquals(0x80, p[7] & 0x80);
		assertEquals(0x80, p[5] & 0x80);

		// Trims moved off centre and then reset go back to 0x20 in the static fields and the
		// preferences. Byte 8 carries 0x20, and the button stays disabled until that flag clears
		// after 3 s.
		trim((Seekbar_package) v(R.id.package1), 3);
		trim((Seekbar_package) v(R.id.package3), 50);
		v(R.id.resettune).performClick();
		assertEquals(0x20, Seekbar_package.elev);
		assertEquals(0x20, Seekbar_package.aile);
		assertEquals(0x20, PreferenceManager.getDefaultSharedPreferences(a).getInt("aile", 0));
		assertEquals(0x20, pkt()[8]);
		assertFalse(v(R.id.resettune).isEnabled());
		Host.idleFor(3000);
		assertEquals(0, pkt()[8]);
		assertTrue(v(R.id.resettune).isEnabled());

		// roll armed and disarmed at once, then armed again a second later: the first arm's
		// three seconds no longer end the second
		v(R.id.turnup).performClick();
		v(R.id.turnup).performClick();
		Host.run(1000);
		// Worked timing: the last arm happens at 1 s. The first arm's 3 s would end 2 s after it,
		// but the roll is still on at 2.3 s and off by 3.2 s. So only the last arm's own timer
		// ends it.
		v(R.id.turnup).performClick();
		assertEquals(0x60, pkt()[4]);
		Host.run(2300);
		assertTrue(NewStartActivity.turnupbool);
		Host.run(900);
		assertFalse(NewStartActivity.turnupbool);
		assertEquals(R.drawable.turnup_off, res(R.id.turnup));
		assertEquals(0x20, pkt()[4]);
	}

	@Test
	public void trimBarsSetStoredTrimsAndPacketBytes() throws Exception {
		a = phone();
		// All three trim bytes start at the centre value 0x20.
		assertArrayEquals(new int[] {0x20, 0x20, 0x20}, Arrays.copyOfRange(pkt(), 5, 8));
		trim((Seekbar_package) v(R.id.package1), 5);
		trim((Seekbar_package) v(R.id.package2), 0);
		trim((Seekbar_package) v(R.id.package3), 40);
		assertEquals(5, Seekbar_package.elev);
		assertEquals(0, Seekbar_package.rudd);
		assertEquals(40, Seekbar_package.aile);
		Host.idle();
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(a).getInt("elev", -1));
		assertEquals(40, PreferenceManager.getDefaultSharedPreferences(a).getInt("aile", -1));
		// The bars' 0..63 values are turned into these bytes: elevator 5 becomes 27, rudder 0
		// becomes 31 and aileron 40 stays 40.
		assertArrayEquals(new int[] {27, 31, 40}, Arrays.copyOfRange(pkt(), 5, 8));
	}

	@Test
	public void modeSwitchMovesSticksAndIsRefusedUnderGravity() throws Exception {
		a = phone();
		// Switching mode swaps the stick roles and their labels, and the vertical trim bar
		// package4 replaces package1.
		v(R.id.mode).performClick();
		assertEquals(1, NewStartActivity.selectmode);
		assertEquals(3, NewStartActivity.show1.mode);
		assertEquals(4, NewStartActivity.show2.mode);
		assertEquals(a.getString(R.string.throttle), ((TextView) v(R.id.upr)).getText().toString());
		assertEquals(a.getString(R.string.fb), ((TextView) v(R.id.upl)).getText().toString());
		assertEquals(View.VISIBLE, v(R.id.package4).getVisibility());
		assertEquals(View.GONE, v(R.id.package1).getVisibility());
		assertEquals(R.drawable.mode1, res(R.id.mode));
		v(R.id.gravity).performClick();
		// With gravity on, the switch is refused with a toast and selectmode stays 1.
		v(R.id.mode).performClick();
		assertEquals(1, NewStartActivity.selectmode);
		assertEquals("Please turn off the gravity and try again!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gravityHeldDrivesChannelsAndKnobFromTilt() throws Exception {
		SensorManager sm = (SensorManager) Host.app().getSystemService(SensorManager.class);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before phone() so that the screen finds one when it opens.
		shadowOf(sm).addSensor(acc);
		a = phone();
		v(R.id.gravity).performClick();
		View pad = v(R.id.middle_grivtiybg);
		assertEquals(View.VISIBLE, pad.getVisibility());
		assertEquals(View.GONE, NewStartActivity.show2.getVisibility());
		// The sensor listener is registered only while the pad is touched, and released when the
		// finger lifts.
		touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(1, shadowOf(sm).getListeners().size());
		// A tilt of 3 on x and y gives elevator 64 and aileron 191, each 64 away from 128, and
		// puts the knob at 1.5 times the centre offset on both axes. Elevator 64 is sent as 0xbf.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {3, 3, 9.8f}).build());
		assertEquals(64, AirSld.elev);
		assertEquals(191, AirSld.aile);
		float centre = (NewStartActivity.size - NewStartActivity.show1.radius) / 2;
		assertEquals(centre * 1.5f, NewStartActivity.show2.currentX, 0.01f);
		assertEquals(centre * 1.5f, NewStartActivity.show2.currentY, 0.01f);
		int[] p = pkt();
		assertEquals(0xbf, p[1]);
		assertEquals(191, p[3]);
		// tilted past the largest angle, the knob goes to the far edge
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {9, 3, 9.8f}).build());
		assertEquals(0, AirSld.elev);
		assertEquals(centre * 2, NewStartActivity.show2.currentY, 0.01f);
		// Lifting the finger unregisters the listener and centres both channels at 128.
		touch(pad, MotionEvent.ACTION_UP, 10, 10);
		assertTrue(shadowOf(sm).getListeners().isEmpty());
		assertEquals(128, AirSld.aile);
		assertEquals(128, AirSld.elev);
	}

	@Test
	public void hideAndShowAllControls() throws Exception {
		a = phone();
		// The hide button toggles every control sampled here between GONE and VISIBLE.
		v(R.id.hide).performClick();
		for (int id : new int[] {R.id.show1, R.id.back, R.id.left_up_ll, R.id.turnup})
			assertEquals(View.GONE, v(id).getVisibility());
		v(R.id.hide).performClick();
		for (int id : new int[] {R.id.show1, R.id.back, R.id.left_up_ll, R.id.turnup})
			assertEquals(View.VISIBLE, v(id).getVisibility());
	}

	@Test
	public void remote3dDrawsBothEyesAndSendsNoControl() throws Exception {
		// Opened on SkyTech with no mode button, the screen hides the sticks. The right-eye view
		// gets frames only after d3 turns it on, and no control packet is ever sent.
		a = open("SkyTech 0A1B", 0);
		assertEquals(View.GONE, v(R.id.show1).getVisibility());
		ShadowlgEyeView right = Shadow.extract(v(R.id.new3dview));
		Host.run(100);
		right.drawFrame();
		assertNull(right.getFrameYuv());
		v(R.id.d3).performClick();
		assertEquals(View.VISIBLE, v(R.id.new3dview).getVisibility());
		Host.run(100);
		right.drawFrame();
		assertNotNull(right.getFrameYuv());
		assertEquals(0, packetCount());
	}

	@Test
	public void vgaTapsSetBoardResolution() throws Exception {
		a = phone();
		// Each tap switches the board's resolution parameter, first to 5 and then to 10. After the
		// second tap the icon shows p720.
		v(R.id.vga).performClick();
		assertArrayEquals(new byte[] {5}, parameter(ShadowLogicWiFi.RESOLUTION));
		v(R.id.vga).performClick();
		assertArrayEquals(new byte[] {10}, parameter(ShadowLogicWiFi.RESOLUTION));
		assertEquals(R.drawable.p720, res(R.id.vga));
	}

	@Test
	public void trackPathBallDrivesAileElevAndSpeed() throws Exception {
		a = phone();
		// frames are drawn only as the clock moves, so the ball's run can be watched
		ShadowChoreographer.setPaused(true);
		v(R.id.track).performClick();
		View canvas = v(R.id.newtrackview);
		assertEquals(View.VISIBLE, canvas.getVisibility());
		assertEquals(View.GONE, v(R.id.show2).getVisibility());
		// A path drawn with three touches. 20 ms later the ball is visible and the aileron is sent
		// as 229 while the elevator is at 0x80.
		touch(canvas, MotionEvent.ACTION_DOWN, 100, 300);
		touch(canvas, MotionEvent.ACTION_MOVE, 300, 300);
		touch(canvas, MotionEvent.ACTION_UP, 300, 100);
		Host.idleFor(20);
		assertEquals(View.VISIBLE, NewStartActivity.trackball.getVisibility());
		int[] p = pkt();
		assertEquals(229, p[3]);
		assertEquals(0x80, p[1]);
		// After 1.2 s of frames the path has turned: the aileron is back at 0x80 and the elevator
		// is 229, sent as 229 − 0x80. After 2.5 s the ball is hidden and the elevator is 128.
		frames(1200);
		p = pkt();
		assertEquals(0x80, p[3]);
		assertEquals(229 - 0x80, p[1]);
		frames(1300);
		assertEquals(View.GONE, NewStartActivity.trackball.getVisibility());
		assertEquals(128, AirSld.elev);

		// The speed buttons change Translate_Time, to 6.9 after add and then 4.6 after sub.
		v(R.id.newtra_add).performClick();
		assertEquals(6.9, DrawingWithBezier.Translate_Time, 1e-9);
		v(R.id.newtra_sub).performClick();
		assertEquals(4.6, DrawingWithBezier.Translate_Time, 1e-9);
		// In track mode, back leaves track mode and restores show2 instead of closing the screen.
		v(R.id.back).performClick();
		assertFalse(NewStartActivity.isTrack);
		assertFalse(a.isFinishing());
		assertEquals(View.GONE, canvas.getVisibility());
		assertEquals(View.VISIBLE, v(R.id.show2).getVisibility());
	}

	@Test
	public void photoWritesJpegAndRecordCountsAndRefreshesGallery() throws Exception {
		a = phone();
		Host.run(100);
		v(R.id.take_photo).performClick();
		File[] photos = new File(FileManageSys.get_snapshot_path()).listFiles();
		assertEquals(1, photos.length);
		try (FileInputStream in = new FileInputStream(photos[0])) {
			// A JPEG file begins with the bytes FF D8.
			assertEquals(0xFFD8, in.read() << 8 | in.read());
		}
		v(R.id.record).performClick();
		TextView clock = (TextView) v(R.id.record_time);
		assertEquals(View.VISIBLE, clock.getVisibility());
		// The record clock runs on looper time. The real-time run then lets the app's threads
		// write video, and the clock must read 00:02.
		Host.idleFor(2000);
		Host.run(600);
		assertEquals("00:02", clock.getText().toString());
		v(R.id.record).performClick();
		assertEquals(View.GONE, clock.getVisibility());
		// Stopping the recording hands the finished .mp4 to the media scanner, and that file must
		// not be empty.
		String video = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
		assertTrue(video.endsWith(".mp4"));
		assertTrue(new File(video).length() > 0);
	}

	@Test
	public void filesWifiLevelAndBack() throws Exception {
		// the host's WifiManager maps any RSSI to this share of the levels
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		a = open("Drone-WiFi", R.id.remote_mode_btn);
		v(R.id.files).performClick();
		Host.next(a, FilesActivity.class);
		// Because of the 0.5 share set above, the receiver turns this RSSI into level 2 of 0..4 on
		// the Wi-Fi icon.
		Host.app().sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -70));
		Host.idle();
		assertEquals(2, ((ImageView) v(R.id.wifi)).getDrawable().getLevel());
		// Outside track mode, back closes the screen.
		v(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}
}
