/*
 * Robolectric tests of LogicWiFi's Java side. The first test calls each private lgCallback* method
 * by reflection. It checks that both the Interface and the matching listener receive the call, but
 * only after Host.idle() runs. The second test checks that the static save helpers write JPEGs of
 * a bitmap and of a laid-out view, and write raw bytes. The third checks the text lgShowByteArray
 * builds.
 */
package com.zenvevan.lgwifilib;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.View.MeasureSpec;

import com.bravelin.Host;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class LogicWiFiTest {
	private final LogicWiFi wifi = LogicWiFi.getInstance();

	/**
	 * Each proxy logs the tag, method name and arguments into got and returns null. deepToString
	 * prints array contents. The proxy only suits methods returning void or an object, since a
	 * null return for a primitive result throws NullPointerException.
	 */
	private static <T> T record(List<String> got, String tag, Class<?>... types) {
		return (T) Proxy.newProxyInstance(LogicWiFi.class.getClassLoader(), types, (p, m, a) -> {
			got.add(tag + m.getName() + Arrays.deepToString(a));
			return null;
		});
	}

	@Test
	public void callbacksReachInterfaceAndListeners() {
		List<String> got = new ArrayList<>();
		wifi.Interface = record(got, "I", LogicWiFi.LogicWiFiInterface.class);
		// One proxy implements all six listener interfaces, so every listener call is logged under
		// the tag "L".
		Object l = record(got, "L", LogicWiFi.CallbackConnectStateListener.class, LogicWiFi.CallbackParametersListener.class,
				LogicWiFi.CallbackStreamListener.class, LogicWiFi.CallbackCapturePhotoListener.class,
				LogicWiFi.CallbackUpgradeListener.class, LogicWiFi.CallbackRecYuvListener.class);
		wifi.setCallbackConnectStateListener((LogicWiFi.CallbackConnectStateListener) l);
		wifi.setCallbackParametersListener((LogicWiFi.CallbackParametersListener) l);
		wifi.setCallbackStreamListener((LogicWiFi.CallbackStreamListener) l);
		wifi.setCallbackCapturePhotoListener((LogicWiFi.CallbackCapturePhotoListener) l);
		wifi.setCallbackUpgradeListener((LogicWiFi.CallbackUpgradeListener) l);
		wifi.setCallbackRecYuvListener((LogicWiFi.CallbackRecYuvListener) l);
		byte[] data = {1, 2, 3};
		// Each row holds the private method name, the Callback suffix both receivers should get,
		// then the arguments. For example, {"lgCallbackUpgrade","Upgrade",3,50} expects
		// "ICallbackUpgrade[3, 50]" and then "LCallbackUpgrade[3, 50]".
		Object[][] calls = {{"lgCallbackConnectStatus", "ConnectState", 1},
				{"lgCallbackParameters", "Parameters", new LogicWiFi.lgRecvInFo[] {wifi.new lgRecvInFo(1, data)}},
				{"lgCallbackStreamYUV", "Stream", wifi.new lgFrameInFo(), data},
				{"lgCallbackCapturePhoto", "CapturePhoto", "/p.jpg"}, {"lgCallbackUpgrade", "Upgrade", 3, 50},
				{"lgCallbackRecYUV", "RecYuv", data, 2, 160}};
		List<String> want = new ArrayList<>();
		for (Object[] c : calls) {
			Object[] args = Arrays.copyOfRange(c, 2, c.length);
			ClassParameter<?>[] p = new ClassParameter<?>[args.length];
			for (int i = 0; i < args.length; i++)
				p[i] = ClassParameter.from((Class) (args[i] instanceof Integer ? int.class : args[i].getClass()), args[i]);
			ReflectionHelpers.callInstanceMethod(wifi, (String) c[0], p);
			// The Interface is expected before the listener for each call.
			want.add("ICallback" + c[1] + Arrays.deepToString(args));
			want.add("LCallback" + c[1] + Arrays.deepToString(args));
		}
		// Nothing is logged during the calls themselves, so the callbacks are posted; after
		// Host.idle() all twelve entries must be present in order.
		assertTrue(got.isEmpty());
		Host.idle();
		assertEquals(want, got);
	}

	@Test
	public void savesJpegsAndBytes() throws Exception {
		File dir = Host.app().getCacheDir();
		View view = new View(Host.app());
		view.setBackgroundColor(Color.RED);
		// Measuring and laying out gives the view its 200x100 size, which both saved JPEGs must
		// have.
		view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 100);
		LogicWiFi.SaveBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), dir + "/b.jpg");
		LogicWiFi.lgSaveView2Jpg(view, dir + "/v.jpg");
		// The GLSurfaceView helper is handed a plain View here and must still produce the red
		// image.
		LogicWiFi.lgSaveGLSurfaceView2Jpg(view, dir + "/g.jpg");
		Bitmap b = BitmapFactory.decodeFile(dir + "/b.jpg");
		assertEquals("64x48", b.getWidth() + "x" + b.getHeight());
		for (String name : new String[] {"/v.jpg", "/g.jpg"}) {
			b = BitmapFactory.decodeFile(dir + name);
			assertEquals(name, "200x100", b.getWidth() + "x" + b.getHeight());
			int px = b.getPixel(100, 50);
			// The centre pixel is checked loosely because JPEG compression shifts the red
			// slightly.
			assertTrue(name, Color.red(px) > 200 && Color.green(px) < 50 && Color.blue(px) < 50);
		}
		// Zero, -1, 127 and -128 cover the sign edges of a byte, and all must read back unchanged.
		byte[] bytes = {0, 1, -1, 127, -128};
		wifi.lgSaveByteToFileWithPath(bytes, dir + "/x.bin");
		assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "x.bin").toPath()));
	}

	@Test
	public void showByteArrayCutsAt100AndFormatsHexOrDecimal() {
		byte[] b = new byte[150];
		Arrays.fill(b, (byte) -1);
		// Only the first 100 of the 150 bytes are printed, as "ff " each in hex or " -1 " each in
		// decimal, followed by a suffix carrying the count of 50 left out.
		assertEquals("[100/150  ] HEX-> { " + "ff ".repeat(100) + " ...(还有50个字节没显示) }", wifi.lgShowByteArray(b, true, true));
		assertEquals("[100/150  ] DEC-> { " + " -1 ".repeat(100) + " ...(还有50个字节没显示) }", wifi.lgShowByteArray(b, false, false));
		// With 3 bytes no suffix is added, and each byte prints as two unsigned hex digits, so
		// -128 becomes 80.
		assertEquals("[  3/3    ] HEX-> { 00 7f 80 }", wifi.lgShowByteArray(new byte[] {0, 127, -128}, true, false));
	}
}
