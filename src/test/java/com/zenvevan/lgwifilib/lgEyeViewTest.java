/*
 * Robolectric tests of lgEyeView's touch handling. Double taps and drags go through
 * dispatchTouchEvent, and the zoom (Z) and the H and V positions are read back through the view's
 * shadow. Each test starts from a freshly drawn view that tearDown frees. The tests cover touches
 * enabled, touches disabled, and touches limited to H by the gesture mask; one also snapshots a
 * drawn NV21 frame.
 */
package com.zenvevan.lgwifilib;

import static org.junit.Assert.*;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.bravelin.Host;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class lgEyeViewTest {
	private lgEyeView view;
	private ShadowlgEyeView eye;
	private long t;

	@Before
	public void setUp() {
		ShadowlgEyeView.reportGlEs2(Host.app());
		view = new lgEyeView(Host.app(), null);
		eye = Shadow.extract(view);
		eye.drawFrame();
	}

	@After
	public void tearDown() {
		view.Free();
	}

	private void touch(int action, float x, float y) {
		// Each event comes 20 ms after the one before, so event times keep rising and the two taps
		// of doubleTap stay close together.
		t += 20;
		MotionEvent e = MotionEvent.obtain(0, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	private void doubleTap(float z) throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, 100, 100);
			touch(MotionEvent.ACTION_UP, 100, 100);
		}
		// Waits up to about 5 seconds for Z to reach the target, then 300 ms more, so the assert
		// sees where Z settles, not a value passed on the way.
		for (int i = 0; i < 100 && Math.abs(eye.getZ() - z) > 1e-4; i++)
			Thread.sleep(50);
		Thread.sleep(300);
		assertEquals(z, eye.getZ(), 1e-4);
	}

	private String dragRightThenUp() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 140, 100);
		touch(MotionEvent.ACTION_MOVE, 140, 60);
		// H and V are read while the finger is still down, so nothing triggered by the UP affects
		// them.
		String hv = eye.getH() + " " + eye.getV();
		touch(MotionEvent.ACTION_UP, 140, 60);
		return hv;
	}

	@Test
	public void touchesMoveAndZoomAndSnapshotSavesFrame() throws Exception {
		view.EnableTouches = true;
		doubleTap(ShadowlgEyeView.MAX_Z);
		// A drag of 40 px right and 40 px up at maximum zoom ends at H 10 and V 10.
		assertEquals("10.0 10.0", dragRightThenUp());

		// NV21 needs 160*120*3/2 = 28800 bytes; here all of them are zero.
		byte[] nv21 = new byte[160 * 120 * 3 / 2];
		view.DrawYUV(nv21, 160, 120);
		eye.drawFrame();
		File jpg = new File(Host.app().getCacheDir(), "eye.jpg");
		view.Snapshot(jpg.getPath());
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(jpg.getPath(), o);
		assertEquals("160x120", o.outWidth + "x" + o.outHeight);

		// The thread is taken before Free, which must leave it finished by the time Free returns;
		// tearDown then calls Free a second time.
		Thread decelerate = ReflectionHelpers.getField(view, "mTthread");
		view.Free();
		assertFalse(decelerate.isAlive());
	}

	@Test
	public void withoutTouchesNothingChanges() throws Exception {
		doubleTap(ShadowlgEyeView.MIN_Z);
		// With EnableTouches left off, neither the double tap nor the drag changes Z, H or V.
		assertEquals("0.0 0.0", dragRightThenUp());
	}

	@Test
	public void gestureMaskHOnlyMovesHAndDoesNotZoom() throws Exception {
		view.EnableTouches = true;
		view.EnableGesture = lgEyeView.LGEYE_ENGESTURE_H;
		doubleTap(ShadowlgEyeView.MIN_Z);
		// With only the H gesture enabled, the drag moves H alone and the double tap leaves Z at
		// its minimum.
		assertEquals("10.0 0.0", dragRightThenUp());
	}
}
