// Stand-in for the camera of the SDK com.zenvevan.ffcamlib (the real SDK is a vendor native
// library that cannot be had); the camera lives in this process and no address is contacted.
// It answers through its listener on its own SDK thread.
package com.zenvevan.ffcamlib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Ipcameral {
	public static final int W = 160, H = 120;
	private static Ipcameral instance;

	/** Picture settings the camera was given. */
	public static int contrast, saturation, brightness, sharpness;
	/** Privilege state (1 = the camera asks for a privilege) and the ip it was last set with. */
	public static int privilegeState = 1;
	public static String privilegeIp;
	/** Last control bytes received and how many sends arrived. */
	public volatile byte[] ctrlLast;
	public volatile int ctrlCount;

	private camera_manage_listener listener;
	private ScheduledExecutorService sdk;
	private ScheduledFuture<?> ticker;
	private boolean video; // touched on the SDK thread only
	private volatile OutputStream rec;
	private int frame;

	public interface camera_manage_listener {
		void video_data(byte[] data, int width, int height);

		void on_connect(int status);

		void on_record(int status);
	}

	public static synchronized Ipcameral getInstance() {
		if (instance == null)
			instance = new Ipcameral();
		return instance;
	}

	public void set_manage_listener(camera_manage_listener l) {
		listener = l;
	}

	private synchronized ScheduledExecutorService sdk() {
		if (sdk == null)
			sdk = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "ffcamlib");
				t.setDaemon(true);
				return t;
			});
		return sdk;
	}

	public void startPlay(int channel) {
		ScheduledExecutorService s = sdk();
		s.execute(() -> {
			if (ticker == null)
				ticker = s.scheduleAtFixedRate(() -> {
					try {
						tick();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}, 40, 40, TimeUnit.MILLISECONDS);
			video = true;
			camera_manage_listener l = listener;
			if (l != null)
				l.on_connect(1);
		});
	}

	public void stopPlay() {
		sdk().execute(() -> {
			if (ticker != null)
				ticker.cancel(false);
			ticker = null;
			video = false;
			camera_manage_listener l = listener;
			if (l != null)
				l.on_connect(2);
		});
	}

	public void playVideo(int channel) {
		sdk().execute(() -> video = true);
	}

	public void stopVideo() {
		sdk().execute(() -> video = false);
	}

	/** One tick: a little-endian RGB_565 frame with a square moving across it. */
	private void tick() {
		if (!video && rec == null)
			return;
		byte[] data = new byte[W * H * 2];
		int x0 = frame * 4 % (W - 16), y0 = (frame / 3) % (H - 16);
		frame++;
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				boolean mark = x >= x0 && x < x0 + 16 && y >= y0 && y < y0 + 16;
				int v = mark ? 0xffff : 0x2208; // white mark on a dark blue
				data[(y * W + x) * 2] = (byte) v;
				data[(y * W + x) * 2 + 1] = (byte) (v >> 8);
			}
		synchronized (this) {
			try {
				if (rec != null)
					rec.write(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		camera_manage_listener l = listener;
		if (video && l != null)
			l.video_data(data, W, H);
	}

	/** 1 when this is an MJX pre-release camera; this one is not. */
	public int IsMjxPre() {
		return 0;
	}

	public static int setStreamContrasts(int v) {
		contrast = v;
		return 0;
	}

	public static int setStreamSaturation(int v) {
		saturation = v;
		return 0;
	}

	public static int setStreamBrightness(int v) {
		brightness = v;
		return 0;
	}

	public static int setStreamSharpness(int v) {
		sharpness = v;
		return 0;
	}

	public static int getLogicPrivilegeState() {
		return privilegeState;
	}

	public static int GetProtocol() {
		return 3;
	}

	public static synchronized int SetLogicPrivilege(int state, String ip) {
		privilegeState = state;
		privilegeIp = ip;
		return 0;
	}

	/** Writes the raw RGB_565 frames into the file name until stopRecord. */
	public int startRecord(String name, int mode) {
		if (name == null)
			return -1;
		File f = new File(name);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(f);
			synchronized (this) {
				stopRecord();
				rec = out;
			}
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}

	public synchronized int stopRecord() {
		if (rec != null)
			try {
				rec.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		rec = null;
		return 0;
	}

	/** There is no SD card in this camera. */
	public static int startSDCarRecord() {
		return -1;
	}

	public static int stopSDCarRecord() {
		return -1;
	}

	public int sendCtrlData(byte[] data, int len) {
		if (data == null || len < 0 || len > data.length)
			return -1;
		synchronized (this) {
			ctrlLast = Arrays.copyOf(data, len);
			ctrlCount++;
		}
		return len;
	}

	public void deinitIpcamLib() {
		ScheduledExecutorService s;
		synchronized (this) {
			s = sdk;
			sdk = null;
		}
		if (s != null)
			s.shutdownNow();
		ticker = null;
		video = false;
		stopRecord();
	}
}
