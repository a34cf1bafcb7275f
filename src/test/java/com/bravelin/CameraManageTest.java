/*
 * Robolectric tests for CameraManage. The first test checks that connect reports its result
 * through the live listener, and that the serial and parameter calls depend on the connection
 * state. The second test arms a snapshot and a recording, feeds two frames into video_data, and
 * checks that each kind of file is written once, from the first frame.
 */
package com.bravelin;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.SurfaceView;

import com.renberio.symago.FileManageSys;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraManageTest {
	/**
	 * A thread-safe list, so the polling loop in connect() can read results that the callback
	 * adds.
	 */
	private final List<Integer> states = new CopyOnWriteArrayList<>();
	private final CameraManage.live_ui_listerner ui = new CameraManage.live_ui_listerner() {
		public void on_connect(int uid, int ret) {
			states.add(ret);
		}

		public void on_record(int uid) {
		}

		public void on_video(int uid, int ret) {
		}
	};
	private CameraManage mgr;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		// Resets the static connection flag so that a connection from an earlier test does not
		// carry over.
		CameraManage.connect_status = false;
		mgr = new CameraManage();
		mgr.setContext(Host.app());
	}

	private int connect() throws InterruptedException {
		states.clear();
		mgr.connect();
		// Polls up to 20 times with 50 ms each, about one second in all, and stops at the first
		// reported state. If none arrives, get(0) throws and the test fails.
		for (int i = 0; i < 20 && states.isEmpty(); i++)
			Host.run(50);
		return states.get(0);
	}

	@Test
	public void connectedOnlyOnTheCameraNetworkAndSerialRefusedWhileDisconnected() throws Exception {
		byte[] data = {1, 2, 3};
		// Called before any listener or connection; setParams is refused with ERROR_BAD_PARAM.
		assertEquals(CameraManage.ERROR_BAD_PARAM, mgr.setParams(data, 3));
		mgr.set_live_listener(ui);
		// 192.168.0.x is not the camera network, so connect reports DISCONNECT and every serial
		// call returns ERROR_BAD_STATUS.
		Host.wifi("Drone-WiFi", "192.168.0.100");
		assertEquals(CameraManage.DISCONNECT, connect());
		assertEquals(CameraManage.ERROR_BAD_STATUS, mgr.openSerial());
		assertEquals(CameraManage.ERROR_BAD_STATUS, mgr.serialWrite(data, 3));
		assertEquals(CameraManage.ERROR_BAD_STATUS, mgr.serialRead());
		assertEquals(CameraManage.ERROR_BAD_STATUS, mgr.closeSerial());

		// On 192.168.1.x the connection succeeds. serialWrite returns the number of bytes sent,
		// and setParams keeps only the first len bytes, here {1, 2}.
		Host.wifi("Camera", "192.168.1.100");
		assertEquals(CameraManage.CONNECTED, connect());
		assertEquals(0, mgr.openSerial());
		assertEquals(3, mgr.serialWrite(data, 3));
		assertArrayEquals(data, mgr.camera.serialLast);
		assertEquals(0, mgr.setParams(data, 2));
		assertArrayEquals(new byte[] {1, 2}, mgr.camera.params);

		states.clear();
		mgr.disconnect();
		// Gives the disconnect time to run and its callback time to arrive. Exactly one DISCONNECT
		// must be reported, and serial calls are refused afterwards.
		Host.run(200);
		assertEquals(List.of(CameraManage.DISCONNECT), states);
		assertEquals(CameraManage.ERROR_BAD_STATUS, mgr.serialWrite(data, 3));
	}

	@Test
	public void snapshotAndCoverAreSavedOnceFromTheNextFrame() {
		File photos = new File(FileManageSys.get_snapshot_path()), videos = new File(FileManageSys.get_record_path());
		photos.mkdirs();
		videos.mkdirs();
		mgr.set_live_listener(ui);
		mgr.set_video_view(new SurfaceView(Host.app()));
		// Both are armed before any frame arrives, so the red frame must serve both and the blue
		// frame must add no files.
		mgr.snapshot();
		mgr.startRecord();
		for (int color : new int[] {Color.RED, Color.BLUE}) {
			Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
			frame.eraseColor(color);
			mgr.video_data(0, frame);
		}
		assertEquals(1, photos.list().length);
		File[] covers = videos.listFiles();
		assertEquals(1, covers.length);
		// The cover's centre pixel being strongly red shows that the cover came from the first
		// frame, not the second.
		assertTrue(Color.red(BitmapFactory.decodeFile(covers[0].getPath()).getPixel(80, 60)) > 200);
		mgr.stopRecord();
	}
}
