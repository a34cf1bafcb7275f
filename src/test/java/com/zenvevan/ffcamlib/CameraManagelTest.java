/*
 * Robolectric tests that drive CameraManagel through the Ipcameral camera and check what lands on
 * disk, in Ipcameral's static fields and in the listener's connect states. The long test runs one
 * ordered session: getCrt, startPlay, snapshot, two recordings, sendCtrlData, stopGetCrt, then
 * stopPlay. Each step depends on the state the earlier steps leave behind, so reordering them
 * breaks later asserts. The second test checks compressBitmap's output sizes.
 */
package com.zenvevan.ffcamlib;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.view.View.MeasureSpec;

import com.bravelin.Host;
import com.renberio.symago.FileManageSys;
import com.zenvevan.myview.MyTextureView;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class CameraManagelTest {
	/**
	 * Keeps the files of dir whose names end with end; with end "" every name matches. listFiles
	 * gives null when dir is not a readable directory.
	 */
	private static File[] files(String dir, String end) {
		return new File(dir).listFiles((d, n) -> n.endsWith(end));
	}

	/**
	 * Only the bounds are decoded, so no pixels are allocated; a file BitmapFactory cannot read
	 * leaves both sizes at -1 and gives "-1x-1".
	 */
	private static String size(File f) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		return o.outWidth + "x" + o.outHeight;
	}

	/**
	 * Polls at most 100 times 50 ms apart, about 5 seconds, then asserts once more, so a condition
	 * that never holds fails the test instead of hanging it.
	 */
	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void playSnapshotRecordControlPrivilege() throws Exception {
		// The address given here is the one that privilegeIp must hold after getCrt and again
		// after stopGetCrt.
		Host.wifi("Drone-WiFi", "192.168.0.100");
		new File(FileManageSys.get_snapshot_path()).mkdirs();
		CameraManagel cam = new CameraManagel();
		// A copy-on-write list, because on_connect may run off the test thread while until reads
		// the list.
		List<Integer> states = new CopyOnWriteArrayList<>();
		cam.set_live_listener(new CameraManagel.new_live_ui_listerner() {
			public void on_connect(int s) {
				states.add(s);
			}

			public void on_video(int s) {
			}

			public void on_record(int s) {
			}
		});
		cam.getCrt(Host.app());
		// Ipcameral.privilegeState starts at 1, so reaching 0 shows getCrt has set the privilege.
		until(() -> Ipcameral.privilegeState == 0);
		assertEquals("192.168.0.100", Ipcameral.privilegeIp);

		cam.startPlay();
		until(() -> !states.isEmpty());
		assertEquals(List.of(CameraManagel.CONNECTED), states);
		assertTrue(CameraManagel.connect_status);
		// The four picture settings startPlay sent, read in the order contrast, saturation,
		// brightness, sharpness.
		assertArrayEquals(new int[] {16, 120, 131, 40}, new int[] {Ipcameral.contrast, Ipcameral.saturation,
				Ipcameral.brightness, Ipcameral.sharpness});

		cam.snapshot();
		// The snapshot is written asynchronously; exactly one JPEG at the camera's 160x120 frame
		// size must appear.
		until(() -> files(FileManageSys.get_snapshot_path(), ".jpg").length == 1
				&& size(files(FileManageSys.get_snapshot_path(), ".jpg")[0]).equals("160x120"));

		MyTextureView tv = new MyTextureView(Host.app());
		tv.measure(MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY));
		tv.layout(0, 0, 640, 360);
		// what the window's hardware layer gives a TextureView on a device
		tv.setSurfaceTexture(new SurfaceTexture(0));
		cam.startRecord(tv);
		Thread.sleep(300);
		cam.stopRecord();
		File video = files(FileManageSys.get_record_path(), ".mp4")[0];
		long len = video.length();
		// The raw recording must hold whole frames of W*H*2 bytes, 160*120*2 = 38400 each, so its
		// length is a non-zero multiple of 38400.
		assertTrue(len > 0 && len % (Ipcameral.W * Ipcameral.H * 2) == 0);
		Thread.sleep(150);
		// After a further 150 ms the size is unchanged, so stopRecord closed the stream and no
		// more frames are appended.
		assertEquals(len, video.length());
		// The cover JPEG sits beside the video under the same name and is 480x240, the size
		// compressBitmap gives a 16:9 landscape source in the second test.
		assertEquals("480x240", size(new File(video.getPath().replace(".mp4", ".jpg"))));
		// Writing the cover must not add a second snapshot.
		assertEquals(1, files(FileManageSys.get_snapshot_path(), ".jpg").length);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
		// with no frame on the view yet, the recording starts all the same, without a cover
		for (File f : files(FileManageSys.get_record_path(), ""))
			f.delete();
		cam.startRecord(new MyTextureView(Host.app()));
		Thread.sleep(300);
		cam.stopRecord();
		assertTrue(files(FileManageSys.get_record_path(), ".mp4")[0].length() > 0);
		assertEquals(0, files(FileManageSys.get_record_path(), ".jpg").length);

		byte[] ctrl = {0x66, 1, 2, 3, 4, 5, 6, 7, (byte) 0x99};
		cam.sendCtrlData(ctrl, ctrl.length);
		assertArrayEquals(ctrl, cam.ipcameral.ctrlLast);
		// The control bytes must reach the camera unchanged and in exactly one send.
		assertEquals(1, cam.ipcameral.ctrlCount);

		cam.stopGetCrt();
		// stopGetCrt returns the state to 1 and keeps the same ip.
		assertEquals(1, Ipcameral.privilegeState);
		assertEquals("192.168.0.100", Ipcameral.privilegeIp);
		assertFalse(cam.isSupportMediaCodecHardDecoder());

		cam.stopPlay();
		until(() -> states.size() == 2);
		// Exactly two states, CONNECTED then DISCONNECT, with no repeats.
		assertEquals(List.of(CameraManagel.CONNECTED, CameraManagel.DISCONNECT), states);
		assertFalse(CameraManagel.connect_status);
	}

	@Test
	public void compressBitmapKeepsLandscapeAndPortraitSizes() {
		CameraManagel cam = new CameraManagel();
		Bitmap land = cam.compressBitmap(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888), 480d, 240d);
		Bitmap port = cam.compressBitmap(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888), 480d, 240d);
		// The 1280x720 source comes out at exactly 480x240; the 720x1280 source comes out at
		// 270x427, not at the 480x240 box.
		assertEquals("480x240 270x427", land.getWidth() + "x" + land.getHeight() + " " + port.getWidth() + "x" + port.getHeight());
	}
}
