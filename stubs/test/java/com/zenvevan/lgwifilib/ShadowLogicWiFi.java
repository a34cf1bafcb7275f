// Stand-in for the vendor native library logicWiFiLib and the new drone board behind it:
// a Robolectric shadow of LogicWiFi's natives, answering through LogicWiFi's own lgCallback* methods.
package com.zenvevan.lgwifilib;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(LogicWiFi.class)
public class ShadowLogicWiFi {
	/** Parameter key ids of the board. */
	public static final int CONTRAST = 1, SATURATION = 2, BRIGHTNESS = 3, SHARPNESS = 4, RESOLUTION = 5;
	/** Size of the board's NV21 frames. */
	public static final int WIDTH = 160, HEIGHT = 120;

	private static final Map<Integer, byte[]> params = new HashMap<>();
	private static volatile Thread board;
	private static volatile byte[] frame;
	private static volatile OutputStream rec;
	private static long recStart;
	private static byte[] last;
	private static int packets;
	private static byte selfId;
	private static boolean audio;

	@RealObject
	LogicWiFi real;

	static {
		reset();
	}

	/** Stops the stream and recording and puts the board back as it starts. */
	@Resetter
	public static synchronized void reset() {
		if (board != null) {
			board.interrupt();
		}
		board = null;
		frame = null;
		closeRecord();
		last = null;
		packets = 0;
		audio = false;
		params.clear();
		params.put(CONTRAST, new byte[] {0x20});
		params.put(SATURATION, new byte[] {0x40});
		params.put(BRIGHTNESS, new byte[] {0x60});
		params.put(SHARPNESS, new byte[] {0x10});
		params.put(RESOLUTION, new byte[] {10});
	}

	public static synchronized byte[] lastPacket() {
		return last == null ? null : last.clone();
	}

	public static synchronized int packetCount() {
		return packets;
	}

	/** The board's value for a key, or null if it has none. */
	public static synchronized byte[] parameter(int keyId) {
		byte[] v = params.get(keyId);
		return v == null ? null : v.clone();
	}

	public static synchronized byte selfId() {
		return selfId;
	}

	public static synchronized boolean audioCapture() {
		return audio;
	}

	private void call(String method, Class<?> type, Object arg) {
		ReflectionHelpers.callInstanceMethod(real, method, ClassParameter.from(type, arg));
	}

	@Implementation
	protected int InitLogicWiFi(int mode, int[] pt) {
		return 0;
	}

	@Implementation
	protected void SetSelfId(byte id) {
		synchronized (ShadowLogicWiFi.class) {
			selfId = id;
		}
	}

	@Implementation
	protected String LibVersion() {
		return "board-stand-in 1.0";
	}

	@Implementation
	protected int SetAudioCapture(boolean en) {
		synchronized (ShadowLogicWiFi.class) {
			audio = en;
		}
		return 0;
	}

	@Implementation
	protected void StartPlay(int streamType, int decodeType) {
		synchronized (ShadowLogicWiFi.class) {
			if (board != null) {
				return;
			}
			board = new Thread(this::stream, "board");
			board.setDaemon(true);
			call("lgCallbackConnectStatus", int.class, 1);
			board.start();
		}
	}

	@Implementation
	protected void StopPlay() {
		synchronized (ShadowLogicWiFi.class) {
			if (board == null) {
				return;
			}
			board.interrupt();
			board = null;
			call("lgCallbackConnectStatus", int.class, 2);
		}
	}

	@Implementation
	protected byte IsConnect() {
		return (byte) (board != null ? 1 : 0);
	}

	/** The board's thread: about 25 frames a second until it is no longer the board's. */
	private void stream() {
		Thread me = Thread.currentThread();
		for (int n = 0; ; n++) {
			byte[] f = makeFrame(n);
			LogicWiFi.lgFrameInFo info = real.new lgFrameInFo();
			info.StreamFormat = 1;
			info.Width = WIDTH;
			info.Height = HEIGHT;
			info.IsRtStream = true;
			info.RtStPtsMs = n * 40L;
			synchronized (ShadowLogicWiFi.class) {
				if (board != me) {
					return;
				}
				frame = f;
				if (rec != null) {
					try {
						rec.write(f);
					} catch (IOException e) {
						closeRecord();
					}
				}
				ReflectionHelpers.callInstanceMethod(real, "lgCallbackStreamYUV",
						ClassParameter.from(LogicWiFi.lgFrameInFo.class, info), ClassParameter.from(byte[].class, f));
			}
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** NV21: a grey ramp with a white 16x16 mark moving 4 pixels a frame. */
	static byte[] makeFrame(int n) {
		byte[] f = new byte[WIDTH * HEIGHT * 3 / 2];
		int mx = n * 4 % (WIDTH - 16), my = HEIGHT / 2 - 8;
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				boolean mark = x >= mx && x < mx + 16 && y >= my && y < my + 16;
				f[y * WIDTH + x] = (byte) (mark ? 235 : 16 + y);
			}
		}
		Arrays.fill(f, WIDTH * HEIGHT, f.length, (byte) 128);
		return f;
	}

	static int[] argb(byte[] f, int w, int h) {
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = w * h + y / 2 * w + (x & ~1);
				float l = f[y * w + x] & 0xff, v = (f[i] & 0xff) - 128, u = (f[i + 1] & 0xff) - 128;
				px[y * w + x] = 0xff000000 | c(l + 1.402f * v) << 16 | c(l - 0.344f * u - 0.714f * v) << 8 | c(l + 1.772f * u);
			}
		}
		return px;
	}

	private static int c(float x) {
		return Math.max(0, Math.min(255, Math.round(x)));
	}

	private static void mkParent(String path) {
		File parent = new File(path).getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
	}

	@Implementation
	protected int SendCtrlData(byte[] data, int len) {
		if (data == null || len < 0 || len > data.length) {
			return -1;
		}
		synchronized (ShadowLogicWiFi.class) {
			last = Arrays.copyOf(data, len);
			packets++;
		}
		return len;
	}

	@Implementation
	protected int GetParameters(int[] keys) {
		LogicWiFi.lgRecvInFo[] out = new LogicWiFi.lgRecvInFo[keys.length];
		for (int i = 0; i < keys.length; i++) {
			out[i] = real.new lgRecvInFo(keys[i], parameter(keys[i]));
		}
		call("lgCallbackParameters", LogicWiFi.lgRecvInFo[].class, out);
		return 0;
	}

	@Implementation
	protected int SetParameters(ArrayList<LogicWiFi.lgRecvInFo> list) {
		synchronized (ShadowLogicWiFi.class) {
			for (LogicWiFi.lgRecvInFo p : list) {
				if (p != null && p.Data != null) {
					params.put(p.KeyId, p.Data.clone());
				}
			}
		}
		return 0;
	}

	@Implementation
	protected int getStContrastsKId() {
		return CONTRAST;
	}

	@Implementation
	protected int getStSaturationKId() {
		return SATURATION;
	}

	@Implementation
	protected int getStBrightnessKId() {
		return BRIGHTNESS;
	}

	@Implementation
	protected int getStSharpnessKId() {
		return SHARPNESS;
	}

	@Implementation
	protected int getStResolutionKId() {
		return RESOLUTION;
	}

	@Implementation
	protected int CapturePhoto(String path, int w, int h) {
		byte[] f = frame;
		if (f == null || path == null) {
			return -1;
		}
		Bitmap bm = Bitmap.createBitmap(argb(f, WIDTH, HEIGHT), WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		if (w > 0 && h > 0) {
			bm = Bitmap.createScaledBitmap(bm, w, h, true);
		}
		mkParent(path);
		try (FileOutputStream out = new FileOutputStream(path)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return -1;
		}
		call("lgCallbackCapturePhoto", String.class, path);
		return 0;
	}

	@Implementation
	protected int StartRecord(boolean audioEnable, String path) {
		synchronized (ShadowLogicWiFi.class) {
			if (rec != null || path == null) {
				return -1;
			}
			mkParent(path);
			try {
				rec = new FileOutputStream(path);
			} catch (IOException e) {
				return -1;
			}
			recStart = SystemClock.elapsedRealtime();
			return 0;
		}
	}

	@Implementation
	protected int StopRecord() {
		synchronized (ShadowLogicWiFi.class) {
			return closeRecord() ? 1 : 0;
		}
	}

	private static boolean closeRecord() {
		if (rec == null) {
			return false;
		}
		try {
			rec.close();
		} catch (IOException ignored) {
			// the frames written so far stay
		}
		rec = null;
		return true;
	}

	@Implementation
	protected int RecordState() {
		return rec != null ? 2 : 0;
	}

	@Implementation
	protected long RecordTimes() {
		synchronized (ShadowLogicWiFi.class) {
			return rec != null ? (SystemClock.elapsedRealtime() - recStart) / 1000 : 0;
		}
	}

	@Implementation
	protected boolean SdOnLine() {
		return false;
	}

	@Implementation
	protected boolean SdIsFull() {
		return false;
	}

	@Implementation
	protected int StartSdCarRecord() {
		return -1;
	}

	@Implementation
	protected int StopSdCarRecord() {
		return -1;
	}

	@Implementation
	protected int SdCarGeneralPhoto(int res) {
		return -1;
	}
}
