// Stand-in for the camera SDK com.thinker.camlib (the real SDK is a vendor native library that
// cannot be had); the camera lives in this process and no address is contacted. Each camera
// answers through its listener on its own SDK thread.
package com.thinker.camlib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CamLib {
	/** What initIpcamLib was given, kept as passed. */
	public static String key, server;
	public static int port, timeout;

	static final Map<Integer, Ipcamera> cameras = new ConcurrentHashMap<>();
	static int next;

	public static int initIpcamLib(Integer libVersion, Integer supported, String key,
			String server, int port, int timeout) {
		CamLib.key = key;
		CamLib.server = server;
		CamLib.port = port;
		CamLib.timeout = timeout;
		return 0;
	}

	public static void deinitIpcamLib() {
		for (int uid : cameras.keySet())
			deleteCamera(uid);
	}

	public static synchronized int newCamera(Ipcamera c) {
		if (c.sdk != null)
			deleteCamera(c.uid);
		int uid = ++next;
		c.uid = uid;
		c.sdk = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "camlib-" + uid);
			t.setDaemon(true);
			return t;
		});
		cameras.put(uid, c);
		return uid;
	}

	public static void deleteCamera(int uid) {
		Ipcamera c = cameras.remove(uid);
		if (c != null) {
			c.sdk.shutdownNow();
			c.stopRec();
			c.connected = c.playing = false;
		}
	}

	public static int setCamLan(int uid, int mode, String ip, int port) {
		Ipcamera c = cameras.get(uid);
		if (c == null)
			return -1;
		c.ip = ip;
		c.port = port;
		return 0;
	}

	public static int setAudioBuffer(int uid, int size) {
		return cameras.containsKey(uid) ? 0 : -1;
	}

	public static int connectCamera(int uid, int mode, int retry) {
		Ipcamera c = cameras.get(uid);
		if (c == null)
			return -1;
		c.sdk.execute(() -> {
			if (!c.connected) {
				c.connected = true;
				c.ticker = c.sdk.scheduleAtFixedRate(() -> {
					try {
						c.tick();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}, 40, 40, TimeUnit.MILLISECONDS);
			}
			Ipcamera.camera_manage_listener l = c.listener;
			if (l != null)
				l.on_connect(uid, 3);
		});
		return 0;
	}

	public static int disconnectCamera(int uid) {
		Ipcamera c = cameras.get(uid);
		if (c == null)
			return -1;
		c.sdk.execute(() -> {
			if (c.ticker != null)
				c.ticker.cancel(false);
			c.connected = false;
			if (c.playing)
				video(c, 1);
			Ipcamera.camera_manage_listener l = c.listener;
			if (l != null)
				l.on_connect(uid, 0);
		});
		return 0;
	}

	/** Reports the video status on the SDK thread; 2 is playing, 1 stopped. */
	static void video(Ipcamera c, int status) {
		c.playing = status == 2;
		Ipcamera.camera_manage_listener l = c.listener;
		if (l != null)
			l.on_video(c.uid, status);
	}

	public static int playVideo(int uid, int channel) {
		Ipcamera c = cameras.get(uid);
		if (c == null)
			return -1;
		c.sdk.execute(() -> video(c, c.connected ? 2 : 1));
		return 0;
	}

	public static int stopVideo(int uid) {
		Ipcamera c = cameras.get(uid);
		if (c == null)
			return -1;
		c.sdk.execute(() -> video(c, 1));
		return 0;
	}

	/** Appends each frame to path as a JPEG (an MJPEG stream) until stopRecord. */
	public static int startRecord(int uid, int channel, int type, String path) {
		Ipcamera c = cameras.get(uid);
		if (c == null || path == null)
			return -1;
		File f = new File(path);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(f);
			synchronized (c) {
				c.stopRec();
				c.rec = out;
			}
		} catch (IOException e) {
			return -2;
		}
		return 0;
	}

	public static int stopRecord(int uid, int result) {
		Ipcamera c = cameras.get(uid);
		if (c == null)
			return -1;
		c.stopRec();
		return 0;
	}

	public static int setParams(int uid, byte[] data, int size) {
		Ipcamera c = cameras.get(uid);
		if (c == null || data == null || size < 0 || size > data.length)
			return -1;
		c.params = Arrays.copyOf(data, size);
		return 0;
	}

	public static int openSerial(int uid) {
		return cameras.containsKey(uid) ? 0 : -1;
	}

	public static int closeSerial(int uid) {
		return cameras.containsKey(uid) ? 0 : -1;
	}

	public static int serialWriteData(int uid, byte[] data, int size) {
		Ipcamera c = cameras.get(uid);
		if (c == null || data == null || size < 0 || size > data.length)
			return -1;
		c.serial(data, size);
		return size;
	}

	/** Bytes the camera has sent back and not yet read; this camera sends nothing. */
	public static int serialReadData(int uid) {
		return cameras.containsKey(uid) ? 0 : -1;
	}
}
