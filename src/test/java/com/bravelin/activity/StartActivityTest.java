/*
 * Runs the camera remote screen against a local CameraCgiServer, whose address reaches the app
 * through the "camera.cgi" system property. open(baud) starts the server with that baud, goes from
 * the launcher through the mode popup to StartActivity, and until() polls for the asynchronous
 * connect and disconnect. tearDown stops the timer task, disconnects, lets that settle and then
 * stops the server. The tests cover video with baud 6, a baud reset, photo and record files with
 * their clock, the view buttons and state kept or cleared across a pause.
 */
package com.bravelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelin.CameraCgiServer;
import com.bravelin.CameraManage;
import com.bravelin.Host;
import com.bravelin.R;
import com.renberio.symago.FileManageSys;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	/**
	 * Set only by open(), which tearDown relies on to stop the server, so every test calls open().
	 */
	private CameraCgiServer cgi;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Host.wifi("Camera", "192.168.1.100");
		// These static flags are shared by all screens, so they are cleared to start each test
		// disconnected.
		CameraManage.connect_status = CameraManage.play_status = false;
	}

	@After
	public void tearDown() throws Exception {
		StartActivity.StopTimerTask();
		StartActivity.camera_mgr.disconnect();
		// Gives the disconnect 200 ms to run before the server it talks to is stopped.
		Host.run(200);
		cgi.stop();
	}

	private StartActivity open(int baud) {
		cgi = new CameraCgiServer(baud);
		// Set before any activity is built, so the screen reads this server's address.
		System.setProperty("camera.cgi", cgi.baseUrl());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.starticonv).performClick();
		shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.remote_mode_btn).performClick();
		return Host.next(main, StartActivity.class);
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		// Polls at most 50 times at 100 ms each, about five seconds. The final assert makes a
		// timeout fail the test.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++)
			Host.run(100);
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Stops the activity by hand, checks that it released CameraManage.video_view, keeps it
	 * stopped for ms of run time and then resumes it.
	 */
	static void pauseFor(StartActivity a, long ms) throws InterruptedException {
		Instrumentation in = new Instrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnStop(a);
		assertNull(CameraManage.video_view);
		Host.run(ms);
		in.callActivityOnRestart(a);
		in.callActivityOnStart(a);
		in.callActivityOnResume(a);
	}

	/**
	 * Sets the signal percent, broadcasts an RSSI change and returns the icon's level. A signal of
	 * 1 gives level 4 and 0.5 gives level 2.
	 */
	static int level(ImageView wifi, float signal) {
		ShadowWifiManager.setSignalLevelInPercent(signal);
		Host.app().sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -60));
		Host.idle();
		return wifi.getDrawable().getLevel();
	}

	static int count(String dir, String end) {
		String[] names = new File(dir).list((d, n) -> n.endsWith(end));
		// list() returns null for a missing folder, which counts as 0 files.
		return names == null ? 0 : names.length;
	}

	@Test
	public void connectPlaysVideoWhenBaudIs6AndDisconnectStopsRecordingAndVideo() throws Exception {
		StartActivity a = open(6);
		View video = a.findViewById(R.id.sView);
		until(() -> video.getVisibility() == View.VISIBLE);
		assertTrue(CameraManage.connect_status && CameraManage.play_status);
		a.findViewById(R.id.record).performClick();
		assertTrue(StartActivity.camera_mgr.record_status());
		StartActivity.camera_mgr.disconnect();
		until(() -> video.getVisibility() == View.GONE && !StartActivity.camera_mgr.record_status());
		assertFalse(CameraManage.connect_status || CameraManage.play_status);
	}

	@Test
	public void otherBaudIsResetTo6AndTheCameraDisconnects() throws Exception {
		StartActivity a = open(3);
		// With baud 3 the screen sets the server's baud to 6 and disconnects, then shows the
		// baudreset toast.
		until(() -> cgi.commBaud() == 6 && !CameraManage.connect_status);
		Host.idle();
		assertEquals(a.getString(R.string.baudreset), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.sView).getVisibility());
		assertFalse(CameraManage.connect_status);
	}

	@Test
	public void photoAndRecordSaveFilesAndTheClockRuns() throws Exception {
		StartActivity a = open(6);
		until(() -> a.findViewById(R.id.sView).getVisibility() == View.VISIBLE);
		String photos = FileManageSys.get_snapshot_path(), videos = FileManageSys.get_record_path();
		int p = count(photos, ".jpg"), v = count(videos, ".avi");
		a.findViewById(R.id.take_photo).performClick();
		until(() -> count(photos, ".jpg") == p + 1);
		TextView clock = a.findViewById(R.id.record_time);
		a.findViewById(R.id.record).performClick();
		// 1200 ms covers one full second, so the clock reads 00:01.
		Host.run(1200);
		assertEquals("00:01", clock.getText().toString());
		a.findViewById(R.id.record).performClick();
		assertEquals(View.GONE, clock.getVisibility());
		assertEquals(v + 1, count(videos, ".avi"));
		File[] avi = new File(videos).listFiles((d, n) -> n.endsWith(".avi"));
		assertTrue(avi[avi.length - 1].length() > 0);
		// A recording also leaves at least one .jpg in the videos folder.
		assertTrue(count(videos, ".jpg") > 0);

		StartActivity.camera_mgr.disconnect();
		until(() -> !CameraManage.play_status);
		a.findViewById(R.id.take_photo).performClick();
		assertEquals("The camera is not connected", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes the next assertion check a new toast from the record press.
		ShadowToast.reset();
		a.findViewById(R.id.record).performClick();
		assertEquals("The camera is not connected", ShadowToast.getTextOfLatestToast());
		assertFalse(StartActivity.camera_mgr.record_status());
	}

	@Test
	public void viewButtonsAndResumeAfterAPause() throws Exception {
		StartActivity a = open(6);
		View video = a.findViewById(R.id.sView), right = a.findViewById(R.id.sView_r);
		until(() -> video.getVisibility() == View.VISIBLE);
		a.findViewById(R.id.d3).performClick();
		assertEquals(View.VISIBLE, right.getVisibility());
		a.findViewById(R.id.d3).performClick();
		assertEquals(View.GONE, right.getVisibility());

		ImageView vga = a.findViewById(R.id.vga);
		vga.performClick();
		assertEquals(R.drawable.p720, shadowOf(vga.getDrawable()).getCreatedFromResId());
		vga.performClick();
		assertEquals(R.drawable.vga, shadowOf(vga.getDrawable()).getCreatedFromResId());

		ImageView wifi = a.findViewById(R.id.wifi);
		assertEquals(4, level(wifi, 1f));

		a.findViewById(R.id.files).performClick();
		assertEquals(FilesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.head).performClick();
		a.Data7_6takeoff = 64;
		// A pause with no time stopped keeps the head and takeoff values and reattaches the same
		// video view.
		pauseFor(a, 0);
		assertSame(video, CameraManage.video_view);
		assertEquals(2, level(wifi, .5f));
		assertEquals(128, StartActivity.Data7_7head);
		assertEquals(64, a.Data7_6takeoff);
		// Staying stopped for 6000 ms clears both the head and takeoff values to 0.
		pauseFor(a, 6000);
		assertEquals(0, StartActivity.Data7_7head);
		assertEquals(0, a.Data7_6takeoff);

		StartActivity.camera_mgr.disconnect();
		until(() -> !CameraManage.connect_status);
		// Once disconnected, the d3 button no longer shows the right-hand view.
		a.findViewById(R.id.d3).performClick();
		assertEquals(View.GONE, right.getVisibility());
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}
}
