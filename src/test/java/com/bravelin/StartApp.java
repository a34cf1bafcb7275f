package com.bravelin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bravelin.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric is the Android host. It has created MyApplication; this does the rest of
 * the host's part (landscape screen and native graphics from robolectric.properties, the permissions granted as a user
 * allowing them, OpenGL ES 2.0, a Wi-Fi connection) and launches the launcher activity. The Wi-Fi
 * name and address come from -Dwifi.name and -Dwifi.address (default: a new-board network).
 * Run: mvn -q test -Dtest=StartApp; the screenshot is target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.prepare();
		Host.wifi(System.getProperty("wifi.name", "Drone-WiFi"), System.getProperty("wifi.address", "192.168.0.100"));
		Application app = Host.app();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Host.idle();

		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File out = new File("target/start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Started " + launcher.getName() + " on the " + (MainActivity.newipbool ? "new" : "old")
				+ " board, screenshot: " + out.getAbsolutePath());
	}
}
