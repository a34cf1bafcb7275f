/*
 * Tests the track screen reached through the camera remote screen and the OnClickFastListener
 * click window. The first test opens StartActivity once and backs out, so that the main screen's
 * onResume runs. It then opens it again and enters TrackActivity. There it draws a path on the
 * DrawingWithBezier canvas and checks the trackball and stick values while the path replays. It
 * also checks the speed buttons, the one-stop flag, the record clock, a photo and the way back,
 * which resets the speed.
 */
package com.bravelin.haktoys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelin.AirSld;
import com.bravelin.CameraCgiServer;
import com.bravelin.Host;
import com.bravelin.R;
import com.bravelin.activity.MainActivity;
import com.bravelin.activity.StartActivity;
import com.renberio.symago.FileManageSys;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {
	/**
	 * JUnit builds a new instance for each test, so each test has its own server at baud 6, and
	 * tearDown stops it.
	 */
	private final CameraCgiServer cgi = new CameraCgiServer(6);

	@After
	public void tearDown() {
		cgi.stop();
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++)
			Host.run(100);
		assertTrue(done.getAsBoolean());
	}

	static StartActivity start(MainActivity main) {
		main.findViewById(R.id.starticonv).performClick();
		shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.remote_mode_btn).performClick();
		return Host.next(main, StartActivity.class);
	}

	static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void trackScreenDrawsSpeedsStopsRecordsAndGoesBack() throws Exception {
		Host.prepare();
		Host.wifi("Camera", "192.168.1.100");
		System.setProperty("camera.cgi", cgi.baseUrl());
		Instrumentation in = new Instrumentation();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StartActivity first = start(main);
		until(() -> first.findViewById(R.id.sView).getVisibility() == View.VISIBLE);
		// back on the main screen first: its onResume replaces MainActivity.camera_mgr
		first.findViewById(R.id.back).performClick();
		// Robolectric does not move the lifecycle on back or finish, so pause, destroy and resume
		// are driven by hand.
		in.callActivityOnPause(first);
		in.callActivityOnDestroy(first);
		in.callActivityOnResume(main);
		StartActivity s = start(main);
		until(() -> s.findViewById(R.id.sView).getVisibility() == View.VISIBLE);
		s.findViewById(R.id.track).performClick();
		in.callActivityOnPause(s);
		TrackActivity t = Host.next(s, TrackActivity.class);
		assertTrue(StartActivity.isTrack);
		assertEquals(View.VISIBLE, t.findViewById(R.id.mSurfaceView).getVisibility());

		ViewGroup root = (ViewGroup) TrackActivity.trackball.getParent();
		// The drawing canvas is the third child of the trackball's parent.
		View canvas = root.getChildAt(2);
		assertTrue(canvas instanceof DrawingWithBezier);
		ShadowChoreographer.setPaused(true);
		touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
		touch(canvas, MotionEvent.ACTION_MOVE, 200, 150);
		touch(canvas, MotionEvent.ACTION_MOVE, 300, 200);
		touch(canvas, MotionEvent.ACTION_UP, 300, 200);
		Host.idleFor(50);
		assertEquals(View.VISIBLE, TrackActivity.trackball.getVisibility());
		// The stroke goes right and down the screen, so the aileron rises above centre and the
		// elevator drops below it.
		assertTrue(AirSld.aile > 128 && AirSld.elev < 128);
		// Twenty steps of 200 ms, four seconds in all, let the replay finish. The trackball then
		// hides and the aileron returns to the centre of 128.
		for (int k = 0; k < 20; k++)
			Host.idleFor(200);
		assertEquals(View.GONE, TrackActivity.trackball.getVisibility());
		assertEquals(128, AirSld.aile);
		ShadowChoreographer.setPaused(false);

		ImageView mid = t.findViewById(R.id.tra_mid);
		View add = t.findViewById(R.id.tra_add);
		add.performClick();
		add.performClick();
		add.performClick();
		// Three presses of add stop at 9.2 with drawable level 2. One press of sub gives 6.9 with
		// level 1, a step of 2.3 per level.
		assertEquals(9.2, DrawingWithBezier.Translate_Time, 1e-9);
		assertEquals(2, mid.getDrawable().getLevel());
		t.findViewById(R.id.tra_sub).performClick();
		assertEquals(6.9, DrawingWithBezier.Translate_Time, 1e-9);
		assertEquals(1, mid.getDrawable().getLevel());

		t.findViewById(R.id.trackstop).performLongClick();
		// A long press sets the one-stop byte to 16, and it is cleared to 0 within a second.
		assertEquals(16, StartActivity.Oldinstance.Data8_4onestop);
		Host.idleFor(1000);
		assertEquals(0, StartActivity.Oldinstance.Data8_4onestop);

		TextView time = t.findViewById(R.id.trackTime);
		t.findViewById(R.id.trackRecord).performClick();
		Host.run(1200);
		// After 1.2 s of recording the clock reads 00:01. After recording stops and another 1.2 s
		// pass, it reads 00:00.
		assertEquals("00:01", time.getText().toString());
		t.findViewById(R.id.trackRecord).performClick();
		Host.run(1200);
		assertEquals("00:00", time.getText().toString());
		File[] avi = new File(FileManageSys.get_record_path()).listFiles((d, n) -> n.endsWith(".avi"));
		assertTrue(avi.length == 1 && avi[0].length() > 0);
		File photos = new File(FileManageSys.get_snapshot_path());
		t.findViewById(R.id.trackphtoto).performClick();
		// The photo appears some time after the click, so the folder is polled until it holds one
		// file.
		until(() -> photos.list().length == 1);

		t.findViewById(R.id.trackback).performClick();
		assertTrue(t.isFinishing());
		assertFalse(StartActivity.isTrack);
		s.findViewById(R.id.track).performClick();
		Host.next(s, TrackActivity.class);
		// Opening the track screen again brings Translate_Time back to 4.6.
		assertEquals(4.6, DrawingWithBezier.Translate_Time, 1e-9);
	}

	@Test
	public void fastClickListenerTakesOneClickPerWindow() throws Exception {
		// A one-element array lets the anonymous listener change the count.
		int[] clicks = {0};
		View v = new View(Host.app());
		v.setOnClickListener(new OnClickFastListener() {
			@Override
			public void onFastClick(View x) {
				clicks[0]++;
			}
		}.setDelayTime(200));
		v.performClick();
		Host.run(20);
		v.performClick();
		// With a 200 ms window, a second click 20 ms after the first is dropped. After 250 ms
		// more, a click counts again.
		assertEquals(1, clicks[0]);
		Host.run(250);
		v.performClick();
		assertEquals(2, clicks[0]);
	}
}
