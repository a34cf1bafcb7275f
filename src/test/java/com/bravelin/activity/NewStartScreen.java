package com.bravelin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.bravelin.AirSld;
import com.bravelin.Host;
import com.bravelin.R;
import com.bravelin.Seekbar_package;
import com.zenvevan.lgwifilib.ShadowLogicWiFi;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Shared steps of the new-board flight screen tests: reach the screen as the app does, read the board. */
@RunWith(RobolectricTestRunner.class)
public abstract class NewStartScreen {
	NewStartActivity a;

	/** Launcher → Start → (choose popup pick, if any) → the flight screen. */
	static NewStartActivity open(String wifi, int pick) throws Exception {
		Host.prepare();
		Host.wifi(wifi, "192.168.0.100");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.starticonv).performClick();
		if (pick != 0) {
			shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(pick).performClick();
		}
		NewStartActivity a = Host.next(main, NewStartActivity.class);
		Host.idle();
		return a;
	}

	static NewStartActivity phone() throws Exception {
		return open("Drone-WiFi", R.id.photo_mode_btn);
	}

	/** The newest packet (unsigned bytes) after a few sender periods. */
	static int[] pkt() throws InterruptedException {
		Thread.sleep(130);
		byte[] p = ShadowLogicWiFi.lastPacket();
		int[] u = new int[p.length];
		for (int i = 0; i < p.length; i++) u[i] = p[i] & 0xff;
		return u;
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Presses a stick's knob and drags it to (x, y); the stick works on its own thread. */
	static void drag(AirSld s, float x, float y) throws InterruptedException {
		float c = s.currentX + s.radius / 2f;
		touch(s, MotionEvent.ACTION_DOWN, c, c);
		touch(s, MotionEvent.ACTION_MOVE, x, y);
		Thread.sleep(60);
	}

	/** Moves a trim bar as a user does (fromUser). */
	static void trim(Seekbar_package pkg, int value) {
		Bundle b = new Bundle();
		b.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, value);
		pkg.getChildAt(0).performAccessibilityAction(android.R.id.accessibilityActionSetProgress, b);
	}

	/** Advances the clock in steps, so the screen draws frames (animations) along the way. */
	static void frames(int ms) {
		for (int t = 0; t < ms; t += 100) Host.idleFor(100);
	}

	View v(int id) {
		return a.findViewById(id);
	}

	int res(int id) {
		return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
	}

	@After
	public void stopTimers() {
		if (NewStartActivity.timersend != null) NewStartActivity.timersend.cancel();
		NewStartActivity.timersend = null;
		if (NewStartActivity.turnuptimer != null) NewStartActivity.turnuptimer.cancel();
		AirSld.mTimer.cancel();
		NewStartActivity.isTrack = false;
		NewStartActivity.isTimeout = false;
	}
}
