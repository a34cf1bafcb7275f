/*
 * Wraps the Ipcameral singleton for a camera stream. The constructor registers this object as the
 * library's manage listener, so connection and frame callbacks arrive in on_connect and
 * video_data. Connection events set the static connect_status and are passed on to one UI listener
 * as CONNECTED or DISCONNECT. snapshot() only raises a flag that the next frame consumes.
 * startRecord stores the path that stopRecord later hands to the media scanner, so the two must be
 * called in that order.
 */
package com.zenvevan.ffcamlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.zenvevan.minterface.OnVideoDataRecv;
import com.zenvevan.myview.MyTextureView;
import com.renberio.symago.FileManageSys;
import com.zenvevan.utils.IPUtils;
import com.zenvevan.utils.MediaScannerNotifier;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CameraManagel implements Ipcameral.camera_manage_listener {
	public static final int CONNECTED = 1;
	public static final int DISCONNECT = 2;
	public static final int RECORD_ERROR = 0x07;
	public static final int RECORD_OK = 0x06;
	public static final int SHOW = 0x0b;
	public static final int HIDE = 0x0c;
	private Timer CrtTimer;
	private TimerTask CrtTask;
	private Context mcontext;
	public static boolean connect_status = false;
	public static boolean save_cover = false;
	/**
	 * Volatile, so a flag set by snapshot() is seen by video_data when that runs on another
	 * thread; video_data clears it after saving, so one frame is stored per request.
	 */
	private volatile boolean isSnapshot = false;
	private boolean isRecord = false;
	private ByteBuffer buffer;
	public boolean d3_view = false;
	private String record_cover = null;
	private final static String TAG = "camange";
	public Ipcameral ipcameral = null;
	private new_live_ui_listerner listener;
	private String videoformat = null, name = null;
	private final static String FORMAT_MP4 = ".mp4";
	private final static String FORMAT_MOV = ".mov";
	private OnVideoDataRecv callbackDataRecv;
	/**
	 * Static, so every instance shares the same registrations; the add and remove methods check
	 * contains first, which keeps each callback in the list at most once.
	 */
	public static List<OnVideoDataRecv> mList = new ArrayList<OnVideoDataRecv>();

	public interface new_live_ui_listerner {
		void on_connect(int status);

		void on_video(int status);

		void on_record(int status);
	}

	public CameraManagel() {
		ipcameral = Ipcameral.getInstance();
		ipcameral.set_manage_listener(this);
	}

	static {
		save_cover = false;
	}

	/**
	 * The log labels read contrast, saturation, brightness and sharpness; each setter's return
	 * value is logged after stream 0 starts.
	 */
	public void startPlay() {
		ipcameral.startPlay(0);

		Log.e(TAG, "startPlay: 对比度"
				+ Ipcameral.setStreamContrasts(16));
		Log.e(TAG, "startPlay: 饱和度"
				+ Ipcameral.setStreamSaturation(120));
		Log.e(TAG, "startPlay: 亮度"
				+ Ipcameral.setStreamBrightness(131));
		Log.e(TAG, "startPlay: 清晰度"
				+ Ipcameral.setStreamSharpness(40));
	}

	public void stopPlay() {
		ipcameral.stopPlay();
	}

	public int IsMjxPre() {
		return ipcameral.IsMjxPre();
	}

	public void play_video() {
		ipcameral.playVideo(0);
	}

	public void stop_video() {
		ipcameral.stopVideo();

	}

	/**
	 * Ignored while connect_status is false, so a snapshot requested before on_connect(1) is
	 * dropped rather than queued.
	 */
	public void snapshot() {
		if (connect_status == true) {
			isSnapshot = true;
		}

	}

	/**
	 * mcontext is updated even when the timer already exists, but no second timer is started. The
	 * task first runs at once, then every 500 ms.
	 */
	public void getCrt(Context context) {
		mcontext = context;
		if (CrtTimer != null) {
			return;
		} else {
			CrtTimer = new Timer();

			CrtTask = new TimerTask() {

				@Override
				public void run() {
					if (Ipcameral.getLogicPrivilegeState() == 1) {
						if (Ipcameral.GetProtocol() == 3) {
							Ipcameral.SetLogicPrivilege(0,
									IPUtils.getIpAddress(mcontext));
						}
					}
				}
			};

			CrtTimer.schedule(CrtTask, 0, 500);
		}
	}

	/**
	 * Cancels polling, then calls SetLogicPrivilege with 1 for protocol 3; this reads mcontext,
	 * which only getCrt assigns.
	 */
	public void stopGetCrt() {
		if (null != CrtTimer) {
			CrtTimer.cancel();
			CrtTimer = null;
		}

		if (null != CrtTask) {
			CrtTask.cancel();
			CrtTask = null;
		}

		if (IPUtils.getIpAddress(mcontext) != null) {
			if (Ipcameral.GetProtocol() == 3) {
				Ipcameral.SetLogicPrivilege(1,
						IPUtils.getIpAddress(mcontext));
			}
		}
	}

	@Override
	public void video_data(byte[] data, int width, int height) {
		// Null frames are skipped, and any pending snapshot flag stays set until a real frame
		// arrives.
		if (data == null) {
			return;
		}
		if (isSnapshot) {
			Log.e(TAG, "拍照");
			// save picture
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			buffer = ByteBuffer.wrap(data);
			bitmap.copyPixelsFromBuffer(buffer);
			FileManageSys.savePicture(mcontext, bitmap);
			bitmap.recycle();
			isSnapshot = false;
		}
		if (isRecord) {
			Log.e(TAG, "得到缩略图");
			// save picture
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			buffer = ByteBuffer.wrap(data);
			bitmap.copyPixelsFromBuffer(buffer);
			FileManageSys.write_bitmap(FileManageSys.get_record_path(),
					mcontext, bitmap, record_cover);
			bitmap.recycle();
			isRecord = false;
		}
	}

	public void setOnDataRecvLisenner(OnVideoDataRecv l) {

		if (!mList.contains(l)) {
			mList.add(l);
		}
	}

	public void RemoveDataRecvLisenner(OnVideoDataRecv l) {
		if (mList.contains(l)) {
			mList.remove(l);
		}
	}

	/**
	 * Locks the current listener, so the swap can't interleave with on_connect, which calls that
	 * listener under the same lock.
	 */
	public void set_live_listener(new_live_ui_listerner ui) {
		if (listener != null) {
			synchronized (listener) {
				listener = ui;
			}
		} else {
			listener = ui;
		}

	}

	public void startRecord(MyTextureView myTextureView) {
		// The format is fixed to MP4, so startRecord below passes mode 1 to the library.
		videoformat = FORMAT_MP4;

		Date currentDate = new Date();
		String timeStamp = FileManageSys.y_sformat.format(currentDate);

		// The video and its .jpg cover share one timestamp, which pairs them in the record folder.
		name = FileManageSys.get_record_path() + timeStamp + videoformat;
		String saveDir = FileManageSys.get_record_path();
		File file = new File(saveDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		Bitmap bitmap = myTextureView.getBitmap();

		// getBitmap gives null while the view has no frame yet; then no cover is written.
		bitmap = null == bitmap ? null : compressBitmap(bitmap, 480d, 240d);
		if (null != bitmap) {
			FileManageSys.write_bitmap(FileManageSys.get_record_path(),
					mcontext, bitmap, timeStamp + ".jpg");
		}

		if (videoformat.equals(FORMAT_MOV)) {
			ipcameral.startRecord(name, 0);
		} else if (videoformat.equals(FORMAT_MP4)) {
			ipcameral.startRecord(name, 1);
		}
		Ipcameral.startSDCarRecord();
	}

	public void stopRecord() {
		ipcameral.stopRecord();
		// Uses the path saved by startRecord. If startRecord never ran, name is null here.
		new MediaScannerNotifier(mcontext, name);
		name = null;
		videoformat = null;
		record_cover = null;
		Ipcameral.stopSDCarRecord();
	}

	@Override
	public void on_connect(int status) {
		Log.e("sf", "status" + status);
		if (status == 1) {
			connect_status = true;
			if (listener == null) {
				return;
			} else {
				synchronized (listener) {
					listener.on_connect(CONNECTED);
				}
			}
		} else if (status == 2) {
			connect_status = false;
			if (listener == null) {
				return;
			} else {
				synchronized (listener) {
					Log.e("sf", "disconnect");
					listener.on_connect(DISCONNECT);
				}
			}
		}
	}

	@Override
	public void on_record(int status) {
	}

	public void sendCtrlData(byte[] zhiling, int len) {

		ipcameral.sendCtrlData(zhiling, len);
	}

	/*-
	 * 退出应用时调用反初始化接口
	 */
	public void exitApk() {
		ipcameral.deinitIpcamLib();
	}

	/**
	 * Scales the longer side to targetWidth and the shorter to targetHeight. 1280x720 gives
	 * factors 0.375 and 0.333, so 480x240. Portrait 720x1280 gets 480/1280 on its width and
	 * 240/720 on its height, so about 270x427.
	 */
	public Bitmap compressBitmap(Bitmap bitmap, double targetWidth,
			double targetHeight) {
		float realWidth = bitmap.getWidth();
		float realHeight = bitmap.getHeight();
		float scaleWidth = 0f;
		float scaleHeight = 0f;
		if (realWidth > realHeight) {
			scaleWidth = (float) targetWidth / realWidth;
			scaleHeight = (float) targetHeight / realHeight;
		} else {
			scaleWidth = (float) targetWidth / realHeight;
			scaleHeight = (float) targetHeight / realWidth;
		}
		Matrix matrix = new Matrix();
		// 缩放图片
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, (int) realWidth,
				(int) realHeight, matrix, true);
	}

	/**
	 * 解析系统是否支持硬解码
	 */
	public boolean isSupportMediaCodecHardDecoder() {
		// Returns true if any MediaCodec tag's first attribute starts with "OMX." but not
		// "OMX.google."; "OMX.google.h264.decoder" doesn't count. A missing file gives false, and
		// a parse error keeps whatever was found before it.
		boolean bFindHardDecoder = false;
		File f = new File("/system/etc/media_codecs.xml");
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
		} catch (Exception e) {

		}
		if (in != null) {
			XmlPullParser parse;
			try {
				parse = XmlPullParserFactory.newInstance().newPullParser();
				parse.setInput(in, "UTF-8");

				boolean end = false;
				int type = parse.getEventType();
				while (!end) {
					switch (type) {
					case XmlPullParser.END_DOCUMENT:
						end = true;
						break;

					case XmlPullParser.START_TAG:
						String name = parse.getName();
						if ("MediaCodec".equals(name)) {
							String Codecname = parse.getAttributeValue(0);

							if (Codecname.startsWith("OMX.")) {
								if (!Codecname.startsWith("OMX.google.")) {
									bFindHardDecoder = true;
								}
							}
						}
					break;

					default:
						break;
					}

					// next() is not called once END_DOCUMENT is reached, so the loop stops there.
					if (!end) {
						type = parse.next();
					}
				}
			} catch (Exception e) {

			}
			// The stream is closed after parsing whether or not parsing threw.
			try {
				in.close();
			} catch (Exception e) {

			}
		}
		return bFindHardDecoder;
	}

}
