/*
 * Wraps one CamLib camera handle for a live-view screen. The constructor initialises the library
 * and builds an Ipcamera only while connect_status is false. connect() then registers this object
 * for callbacks and obtains the uid that playback, recording and serial calls use. Frames from
 * video_data get rounded corners in 3D mode, are kept in lastMap and are stretched onto the static
 * video_view. Pending snapshot and cover writes are served from the next frame shown. Library
 * connect and playback results become CONNECTED, DISCONNECT, SHOW, PLAY or STOP events for the
 * listener.
 */
package com.bravelin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.zenvevan.utils.MediaScannerNotifier;
import com.bravelin.activity.MyApplication;
import com.bravelin.activity.StartActivity;
import com.thinker.camlib.CamLib;
import com.thinker.camlib.Ipcamera;
import com.renberio.symago.FileManageSys;

import java.io.File;
import java.util.Date;

public class CameraManage implements Ipcamera.camera_manage_listener {
	public final static int BAUD = 10;
	/**
	 * Returned by setParams when no listener is attached.
	 */
	public final static int ERROR_BAD_PARAM = -6;
	/**
	 * Returned by every serial call while connect_status is false.
	 */
	public final static int ERROR_BAD_STATUS = -7;
	public final static int SHOW_VIDEO = 1;
	public final static int SHOW_LAST_VIEW = 2;
	public final static int PLAY = 3;

	public final static int CONNECTED = 1;
	public final static int DISCONNECT = 2;
	public final static int EXIT = 3;
	public final static int STOP = 4;
	public final static int SHOW = 5;
	public final static int RECORD_OK = 6;
	public final static int RECORD_ERROR = 7;
	/**
	 * Static and shared by all instances; show_bitmap draws under its lock, which set_video_view
	 * also takes to swap it.
	 */
	public static SurfaceView video_view;

	int uid; // camera uid
	Ipcamera camera;
	/**
	 * Volatile so a request from snapshot() is seen by whichever thread delivers frames and clears
	 * it after saving.
	 */
	private volatile boolean isSnapshot = false;
	private boolean isRecord = false;
	private int record_result = -1;
	private String record_cover = null;
	/**
	 * Set by startRecord so the next frame shown is written as the cover named record_cover, then
	 * cleared.
	 */
	private boolean save_cover = false;
	private boolean start_view = false;
	/**
	 * Static and written only by on_connect; it gates the serial calls and makes the constructor
	 * skip library setup.
	 */
	public static boolean connect_status = false;
	public static boolean play_status = false;
	public Bitmap lastMap = null;
	private Handler EventLoop = null;
	private String name = null;

	private Context context;

	live_ui_listerner listener;

	/**
	 * Swaps the listener while holding the old one's monitor, so a callback already inside
	 * synchronized(listener) finishes before the change.
	 */
	public void set_live_listener(live_ui_listerner listener) {

		if (this.listener != null) {
			synchronized (this.listener) {
				this.listener = listener;
			}
		} else
			this.listener = listener;
	}

	/**
	 * connect() relies on camera, which exists only when this instance was built while
	 * connect_status was false.
	 */
	@SuppressLint("UseValueOf")
	public  CameraManage() {

		Integer libVersion = new Integer(0);
		Integer supported = new Integer(0);
		if (!connect_status) {
			// 初始化库
			CamLib
					.initIpcamLib(
							libVersion,
							supported,
							"EFGBFFBJKDJIGEJIENGKFIEHHBMAHONDGJFPBACDBKJCLOLFCEAOCFOBHDLPJEKCAKMMLMCHOLMHACDDJJNIIJAD",
							"203.0.113.10",
							18118, 30000);

			//新建ipcamera对象
			if(!connect_status){
				camera = new Ipcamera(1, 1, null, null,"192.168.1.1", 80, 0,"admin", "", null);
			}
		}
	}
	/**
	 * Registers this object as listener before CamLib.newCamera, copies the returned uid onto the
	 * camera, points it at its LAN address and starts connecting; the result arrives later through
	 * on_connect.
	 */
	public void connect() {
		System.out.println("------connect--------");

		//给ipcamera对象设定回调
		camera.set_manage_listener(this);

		//新建一个ipcamera对象
		uid = CamLib.newCamera(camera);
		camera.uid = uid;

		// 设置服务器地址
		CamLib.setCamLan(uid, 1, "192.168.1.1", 80);

		//连接预览服务器
		CamLib.connectCamera(uid, 1, 5);
	}
	public void disconnect() {
		System.out.println("------disconnect 1--------");
		CamLib.disconnectCamera(uid);
		System.out.println("------disconnect 2--------");
	}

	public void play_video(SurfaceView view) {
		System.out.println("------play_video--------");
		video_view = view;
		CamLib.setAudioBuffer(uid, 0);
		CamLib.playVideo(uid, 0);
		play_status = true;
		start_view = false;
	}

	public  void set_3dview(SurfaceView view) {
		video_view = view;
	}

	/**
	 * The old view's lock makes a frame mid-paint in show_bitmap finish before the swap;
	 * start_view is cleared so the next frame sends SHOW.
	 */
	public void set_video_view(SurfaceView view) {
		if (video_view != null) {
			synchronized (video_view) {
				video_view = view;
			}
		} else
			video_view = view;
		start_view = false;
		System.out.println("------set_video_view--------: " + view);
	}

	public void stop_video() {
		System.out.println("------stop_video 1--------");
		CamLib.stopVideo(uid);
		System.out.println("------stop_video 2--------");
		play_status = false;
	}

	public void exitApk() {
		CamLib.deleteCamera(uid);
		Log.e("123", "try to deinit ipcam lib");
		CamLib.deinitIpcamLib();
		System.out.println("------deinitIpcamLib--------");
	}

	@Override
	public void video_data(int uid, Bitmap map) {
		show_video(map);
	}

	public void show_last_view() {
		show_bitmap();
	}

	/**
	 * lastMap keeps pointing at the frame even when it is recycled below, so show_bitmap checks
	 * isRecycled before every save and draw.
	 */
	private void show_video(Bitmap map) {
		if (map == null)
			return;

		// In 3D mode the frame is replaced by a rounded copy and the original is recycled at once,
		// so map below refers to the copy.
		if (StartActivity.selectd3) {
			Bitmap frame = map;
			map = getRoundedCornerBitmap(frame);
			frame.recycle();
		}
		if (lastMap != null)
			synchronized (lastMap) {
				lastMap.recycle();
				lastMap = map;
			}
		else
			lastMap = map;

		if (video_view == null) {
			map.recycle();
			return;
		}

		if (listener == null) {
			map.recycle();
			return;
		}

		show_bitmap();

	}
	/**
	 * Paints an opaque rounded rectangle on a transparent ARGB_8888 bitmap of equal size, then
	 * draws the source with SRC_IN so only pixels inside it survive. Radius is 3% of
	 * MyApplication.width, truncated: width 1080 gives 32.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap roundedCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundedCornerBitmap);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		final float roundPx = (int) (MyApplication.width*0.03);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		// 返回已经绘画好的bitmap
		return roundedCornerBitmap;
	}
	/**
	 * Under lastMap's lock: pending snapshot and cover writes first, then a single SHOW, then the
	 * frame scaled onto video_view and, in 3D mode, StartActivity.video_view_r.
	 */
	private void show_bitmap() {
		if (lastMap == null) {
			return;
		}
		synchronized (lastMap) {
			if (isSnapshot && !lastMap.isRecycled()) {
				FileManageSys.savePicture(context, lastMap);
				isSnapshot = false;
			}
			if (save_cover && !lastMap.isRecycled()) {
				FileManageSys.write_cover(FileManageSys.get_record_path(),
						context, lastMap, record_cover);
				save_cover = false;
			}
			// With no listener, start_view stays false and the method returns before any drawing.
			if (!start_view) {
				if (listener == null) {
					return;
				}
				synchronized (listener) {
					listener.on_video(0, SHOW);
				}
				start_view = true;
			}

			if (video_view == null) {
				return;
			}

			Canvas canvas = null;
			synchronized (video_view) {
				try {
					// lockCanvas may throw or return null when the surface is not ready; a throw
					// abandons the whole frame, a null canvas skips only this view.
					canvas = video_view.getHolder().lockCanvas();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				if (canvas != null) {
					Paint paint = null;

					// The black fill is all that shows once lastMap is recycled; otherwise the
					// whole bitmap is stretched to the view, e.g. 640x480 into 1280x720.
					canvas.drawColor(Color.BLACK);
					if (!lastMap.isRecycled())
						canvas.drawBitmap(lastMap, new Rect(0, 0, lastMap
								.getWidth(), lastMap.getHeight()), new Rect(0, 0,
								video_view.getWidth(), video_view.getHeight()), paint); 
					try {
						video_view.getHolder().unlockCanvasAndPost(canvas);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(StartActivity.selectd3)
				{
					Canvas canvasR = StartActivity.video_view_r.getHolder().lockCanvas();
					if (canvasR != null) {
						Paint paint = null;
						canvasR.drawColor(Color.BLACK);
						if (!lastMap.isRecycled())
							canvasR.drawBitmap(lastMap, new Rect(0, 0, lastMap.getWidth(), lastMap.getHeight()),new Rect(0, 0, StartActivity.video_view_r.getWidth(), StartActivity.video_view_r.getHeight()),
									paint);
						try {
							StartActivity.video_view_r.getHolder().unlockCanvasAndPost(canvasR);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	public void on_connect(int uid, int ret) {
		System.out.println("-------con error : " + uid + ", status: " + ret);
		// Without a listener the result is dropped, so connect_status keeps its previous value.
		if (listener == null)
			return;

		// Only status 3 counts as connected, and only when WifiStateReceiver.isCameraWifi(context)
		// is true. Every other result is reported as DISCONNECT.
		if (ret == 3) {
			Log.e("Cameramanager ", "链接wifi××××××××××××");
			if(WifiStateReceiver.isCameraWifi(context)){//判断链接的wifi是否是摄像头
			connect_status = true;
			synchronized (listener) {
				listener.on_connect(uid, CONNECTED);
			}
			}
			else{
				connect_status = false;
				synchronized (listener) {
					listener.on_connect(uid, DISCONNECT);
				}
			}
		} else {
			connect_status = false;
			synchronized (listener) {
				listener.on_connect(uid, DISCONNECT);
			}
		}
	}

	@Override
	public void on_record(int result) {

	}

	@Override
	public void on_video(int uid, int ret) {

		if (listener == null)
			return;
		System.out.println("-------1 on_video : " + uid + ", status: " + ret);

		synchronized (listener) {
			// 0 marks playing. 2 marks playing, sends PLAY and re-arms start_view so the next
			// frame sends SHOW. Any other status stops.
			switch (ret) {
			case 0:
				play_status = true;
				break;
			case 2:
				play_status = true;
				start_view = false;
				listener.on_video(0, PLAY);
				break;
			default:
				play_status = false;
				start_view = false;
				listener.on_video(0, STOP);
				break;
			}
		}
	}

	public  void setContext(Context context) {
		this.context = context;

	}

	public  interface live_ui_listerner {
		public void on_connect(int uid, int ret);

		public void on_record(int uid);

		public void on_video(int uid, int ret);
	}

	/**
	 * Only raises a flag; the picture is saved from the next frame through show_bitmap, so nothing
	 * is written while no frames arrive.
	 */
	public void snapshot() {
		isSnapshot = true;
	}

	public boolean record_status() {
		return isRecord;
	}

	/**
	 * The .avi path and .jpg cover name share one timestamp, and the record directory is created
	 * if missing; the flags below are set whatever CamLib.startRecord returns.
	 */
	public void startRecord() {

		Date date = new Date();// 获取当前时间
		String fileName = FileManageSys.y_sformat.format(date);

		if (name == null) {
			name = FileManageSys.get_record_path() + fileName + ".avi";
		} else {
			name = null;
			name = FileManageSys.get_record_path() + fileName + ".avi";
		}

		String root = FileManageSys.get_record_path();
		File file = new File(root);
		if (!file.exists())
			file.mkdirs();
		record_cover = fileName + ".jpg";
		
		int ret = CamLib.startRecord(uid, 0, 2, name);
		System.out.println("----------record ret: " + ret);

		isRecord = true;
		save_cover = true;
		record_result = 1;
	}

	/**
	 * Does nothing unless startRecord ran; passes record_result to the library, drops any
	 * unwritten cover and hands the .avi path to MediaScannerNotifier.
	 */
	public void stopRecord() {
		if (!isRecord) {
			return;
		}

		CamLib.stopRecord(uid, record_result);
		isRecord = false;
		record_cover = null;
		save_cover = false;
		System.out.println("stop record: " + record_result);

		if (name != null) {
			new MediaScannerNotifier(context, name);
		}
	}

	public int setParams(byte[] data, int size) {
		if (listener == null)
			return ERROR_BAD_PARAM;

		return CamLib.setParams(uid, data, size);
	}

	/**
	 * All four serial calls return ERROR_BAD_STATUS until on_connect sets connect_status, and
	 * otherwise pass the library's result through.
	 */
	public int openSerial() {
		if (connect_status == false)
			return ERROR_BAD_STATUS;

		return CamLib.openSerial(uid);
	}

	public int closeSerial() {
		if (connect_status == false)
			return ERROR_BAD_STATUS;

		return CamLib.closeSerial(uid);
	}

	public int serialWrite(byte[] data, int size) {
		if (connect_status == false)
			return ERROR_BAD_STATUS;

		return CamLib.serialWriteData(uid, data, size);
	}

	public int serialRead() {
		if (connect_status == false)
			return ERROR_BAD_STATUS;

		return CamLib.serialReadData(uid);
	}

}
