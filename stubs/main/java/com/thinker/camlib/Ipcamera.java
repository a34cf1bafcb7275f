// Stand-in for the camera object of the SDK com.thinker.camlib (the real SDK is a vendor native
// library that cannot be had); the camera lives in this process. CamLib drives it.
package com.thinker.camlib;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class Ipcamera {
	static final int W = 160, H = 120;

	public int uid;
	public String ip;
	public int port;
	/** Last bytes received on the serial link, and how many writes arrived. */
	public volatile byte[] serialLast;
	public volatile int serialCount;
	/** Last parameter block received through setParams. */
	public volatile byte[] params;

	camera_manage_listener listener;
	ScheduledExecutorService sdk; // the SDK thread of this camera
	ScheduledFuture<?> ticker;
	boolean connected, playing; // touched on the SDK thread only
	volatile OutputStream rec;
	int frame;

	public interface camera_manage_listener {
		void video_data(int uid, Bitmap map);

		void on_connect(int uid, int status);

		void on_record(int status);

		void on_video(int uid, int status);
	}

	public Ipcamera(int type, int stream, Object name, Object id, String ip, int port, int channel,
			String user, String pwd, Object extra) {
		this.ip = ip;
		this.port = port;
	}

	public void set_manage_listener(camera_manage_listener l) {
		listener = l;
	}

	synchronized void serial(byte[] data, int size) {
		serialLast = Arrays.copyOf(data, size);
		serialCount++;
	}

	/** One tick of the camera: a 160x120 frame with a square moving across it. */
	void tick() {
		if (!playing && rec == null)
			return;
		int[] px = new int[W * H];
		Arrays.fill(px, 0xff204060);
		int x0 = frame * 4 % (W - 16), y0 = (frame / 3) % (H - 16);
		for (int y = y0; y < y0 + 16; y++)
			Arrays.fill(px, y * W + x0, y * W + x0 + 16, 0xffffffff);
		frame++;
		Bitmap map = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		map.setPixels(px, 0, W, 0, 0, W, H);
		if (rec != null) {
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			map.compress(Bitmap.CompressFormat.JPEG, 80, jpg);
			synchronized (this) {
				try {
					if (rec != null)
						rec.write(jpg.toByteArray());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		camera_manage_listener l = listener;
		if (playing && l != null)
			l.video_data(uid, map);
		else
			map.recycle();
	}

	synchronized void stopRec() {
		if (rec == null)
			return;
		try {
			rec.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		rec = null;
	}
}
