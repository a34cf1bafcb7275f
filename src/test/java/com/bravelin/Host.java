package com.bravelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.zenvevan.lgwifilib.ShadowlgEyeView;

import java.net.InetAddress;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** The Android host's part for the start and the tests: permissions, GL, Wi-Fi, the main looper. */
public final class Host {
	private Host() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Grants what the manifest asks for, as a user allowing it, and reports OpenGL ES 2.0. */
	public static void prepare() throws Exception {
		Application app = app();
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		ShadowlgEyeView.reportGlEs2(app);
	}

	public static void wifi(String name, String address) throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID(name);
		shadowOf(wifi).setInetAddress(InetAddress.getByName(address));
		shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
	}

	/** Starts the activity that the given one asked for, as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the app's own threads run for a while, then delivers what they posted. */
	public static void run(long ms) throws InterruptedException {
		Thread.sleep(ms);
		idle();
	}
}
