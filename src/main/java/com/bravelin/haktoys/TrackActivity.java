/*
 * Shows a full-screen track-control screen over a live camera preview, choosing between two camera
 * stacks by the flag copied from MainActivity.newipbool. onCreate runs initView before initlayout,
 * because initlayout sizes and positions those views as fractions of the screen size. It hides or
 * shows the preview and record controls by connection and record state. Click handlers for photo
 * and record are set in onResume. The rate buttons set DrawingWithBezier.Translate_Time, and a
 * long press on stop raises a stop value in the active start screen for one second. The record
 * clock comes from this class's own Timer on the new-board path, or from StartActivity's timer
 * through EventBus on the old one.
 */
package com.bravelin.haktoys;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.ffcamlib.CameraManagel;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.myview.MyTextureView;
import com.renberio.symago.FileManageSys;
import com.bravelin.AirSld;
import com.bravelin.CameraManage;
import com.bravelin.R;
import com.bravelin.activity.BaseActivity;
import com.bravelin.activity.MainActivity;
import com.bravelin.activity.MyApplication;
import com.bravelin.activity.NewStartActivity;
import com.bravelin.activity.StartActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrackActivity extends BaseActivity implements View.OnLongClickListener{
	/**
	 * Screen width and height captured once; every layout figure in initlayout scales from these
	 * two values.
	 */
	private int X =MyApplication.width,Y = MyApplication.height;
    public static ImageView trackball;
	private ImageView trackstop, trackback, tra_mid;
	private MyTextureView mTextureView;
	private AirSld trackslider;
	/**
	 * Copied when the activity is constructed, so the camera path stays fixed for this screen's
	 * life even if MainActivity's flag changes later.
	 */
	private boolean newipbool = MainActivity.newipbool;
	/**
	 * Speed step kept between 0 and 2 by onTrackClick; it feeds Translate_Time.
	 */
	private int rate=0;
	/**
	 * The old-board screen's camera manager; MainActivity.camera_mgr is replaced on every resume
	 * of the launcher.
	 */
	public static CameraManage rc_camera = StartActivity.camera_mgr;
	private LinearLayout trackrate_layout;
	private SurfaceView videoview;
	/**
	 * Static so the EventBus callback and the timer tasks can reach the label; it holds the
	 * current activity's view once initView has run.
	 */
	private static TextView mtrackTime;
	private TextView tracktextup, tracktextleft;
	private ImageView mtrackphoto, mtrackRecord;
	private double sldmargintop,sldmarginleft,textsize;
	private LogicWiFi logicWiFi;
	private String videoName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);
		EventBus.getDefault().register(this);
		initView();
		logicWiFi = LogicWiFi.getInstance();
		initlayout();
		DrawingWithBezier.initballp();
		trackstop.setOnLongClickListener(this);
	}
	/**
	 * Record clock tick posted by StartActivity's timer while this screen is open.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRecordTime(String flag) {
		mtrackTime.setText(StartActivity.m + ":" + StartActivity.s);
	}
	private void initlayout() {
		// The new-board path reads slider geometry from NewStartActivity and the old path reads it
		// from StartActivity, so the slider lines up with the one on the launching screen.
		if(newipbool){
			sldmargintop = NewStartActivity.margintop;
			sldmarginleft = NewStartActivity.marginleft;
			textsize= NewStartActivity.textSize;
			Log.e("Track initlayout", "--------->connectstatue "+ CameraManagel.connect_status);
			if (CameraManagel.connect_status) {
				mTextureView.setVisibility(View.VISIBLE);
				// A non-zero record state means a recording is already running, so the clock and
				// the pressed record icon are restored on entry.
				if(logicWiFi.RecordState()!=0){
					mtrackTime.setVisibility(View.VISIBLE);
					mtrackRecord.setImageResource(R.drawable.record_press);
				}
			}
		}else{
			sldmargintop = StartActivity.margintop;
			sldmarginleft = StartActivity.marginleft;
			textsize= StartActivity.textSize;
			if (CameraManage.connect_status) {
				videoview.setVisibility(View.VISIBLE);
				rc_camera.set_video_view(videoview);
				if(rc_camera.record_status()){
					mtrackTime.setVisibility(TextView.VISIBLE);
					mtrackRecord.setImageResource(R.drawable.record_press);
				}
			}
		}
		FrameLayout.LayoutParams sldLayout;
		// The -2 values equal WRAP_CONTENT, so the clock keeps its natural size and sits 1% in
		// from the left, about 5% plus 30 px above the bottom.
		sldLayout = setlayout(X*0.01, Y-30-Y*0.05, -2, -2);
		mtrackTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(MyApplication.height*0.05));
		mtrackTime.setLayoutParams(sldLayout);
		final double sldsize =trackslider.airsize;
		sldLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Buttons are 0.09·Y tall with a 1.626 aspect. For example, with Y=1080 that gives 97×158
		// px, and with X=1920 the back button's left margin is 1795−123=1672 px.
		sldLayout.setMargins((int)((X*0.935)-(Y*0.07*1.626)), (int)(Y*0.03), 0, 0);
		sldLayout.width = (int) (Y*0.09*1.626);
		sldLayout.height = (int) (Y*0.09);
		trackback.setLayoutParams(sldLayout);

		sldLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		sldLayout.setMargins((int)(X*0.369), (int)(Y*0.03), 0, 0);
		sldLayout.width = (int) (Y*0.09*1.626);
		sldLayout.height = (int) (Y*0.09);
		trackstop.setLayoutParams(sldLayout);

		sldLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		sldLayout.setMargins((int)(X*0.042), (int)(Y*0.03), 0, 0);
		sldLayout.width = (int) (Y*0.09*1.626);
		sldLayout.height = (int) (Y*0.09);
		mtrackphoto.setLayoutParams(sldLayout);

		sldLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		sldLayout.setMargins((int)(X*0.198), (int)(Y*0.03), 0, 0);
		sldLayout.width = (int) (Y*0.09*1.626);
		sldLayout.height = (int) (Y*0.09);
		mtrackRecord.setLayoutParams(sldLayout);

		sldLayout = setlayout(sldmarginleft , sldmargintop, sldsize, sldsize);
		trackslider.setLayoutParams(sldLayout);
		// Centers the throttle label above the slider: left is the slider centre minus one text
		// size minus 5 px, top is one text size plus 3 px above it.
		sldLayout = setlayout(sldmarginleft + sldsize / 2-textsize-5, sldmargintop - textsize -3, 0, 0);
		tracktextup.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
		tracktextup.setText(R.string.throttle);
		tracktextup.setLayoutParams(sldLayout);
		// Places the side label left of the slider, vertically centred on it.
		sldLayout = setlayout(sldmarginleft - textsize - textsize / 2-5, sldmargintop + sldsize / 2 - textsize / 2, 0, 0);
		tracktextleft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
		tracktextleft.setText(R.string.lrside);
		tracktextleft.setLayoutParams(sldLayout);
		trackslider.mode=2;
		sldLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		sldLayout.setMargins((int)(X*0.05), (int)(Y-(Y*0.15)), 0, 0);
    	sldLayout.width = (int)(sldsize*1.5);
    	// The rate bar is 1.5 slider widths wide and 15% of that tall, placed 15% of the screen
    	// height up from the bottom.
    	sldLayout.height = (int)(sldsize *1.5*0.15);
		trackrate_layout.setLayoutParams(sldLayout);

		rate=0;
		// Each screen entry resets the speed, so Translate_Time starts at (2+0)·2.3=4.6.
		DrawingWithBezier.Translate_Time = (2+rate)*2.3;
	}
	private void initView() {
		mTextureView = (MyTextureView) findViewById(R.id.newSurfaceView);
		mtrackTime = (TextView) findViewById(R.id.trackTime);
		videoview = (SurfaceView) findViewById(R.id.mSurfaceView);
		trackslider = (AirSld) findViewById(R.id.trackslider);
		tracktextleft = (TextView) findViewById(R.id.tracktextleft);
		mtrackphoto = (ImageView) findViewById(R.id.trackphtoto);
		mtrackRecord = (ImageView) findViewById(R.id.trackRecord);
		tracktextup = (TextView) findViewById(R.id.tracktextup);
		trackball = (ImageView) findViewById(R.id.trackball);
		trackback = (ImageView) findViewById(R.id.trackback);
		trackrate_layout = (LinearLayout)findViewById(R.id.trackrate_layout);
		tra_mid = (ImageView)findViewById(R.id.tra_mid);
		trackstop = (ImageView)findViewById(R.id.trackstop);
		mtrackTime.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.Istrack = true;
		// Listeners are reassigned on every resume; the new path goes through takePhoto, the old
		// one snapshots through the static camera manager.
		mtrackphoto.setOnClickListener(new OnClickFastListener() {
			@Override
			public void onFastClick(View v) {
				if(newipbool){
					takePhoto();
				}else{
					rc_camera.snapshot();
					Toast.makeText(TrackActivity.this, "snapshot", Toast.LENGTH_SHORT).show();
				}

			}
		});
		mtrackRecord.setOnClickListener(new OnClickFastListener() {
			@Override
			public void onFastClick(View v) {
				if(newipbool){
					takeVideo();
				}else{
					// Recording on the old board needs the play status first; otherwise only a
					// toast is shown.
					if(!CameraManage.play_status){
						Toast.makeText(TrackActivity.this, "the camera is not connect !",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (rc_camera.record_status() != true) {
						rc_camera.startRecord();
						// This screen's own timer is stopped before StartActivity's timer is
						// started, so the clock text comes only through onRecordTime on this path.
						StopTimerTask();
						StartActivity.StartTimerTask();
						mtrackTime.setVisibility(TextView.VISIBLE);
						mtrackRecord.setImageResource(R.drawable.record_press);
					} else {
						rc_camera.stopRecord();
						mtrackTime.setText(R.string.time);
						mtrackTime.setVisibility(TextView.GONE);
						mtrackRecord.setImageResource(R.drawable.record_off);
						StopTimerTask();
						StartActivity.StopTimerTask();
					}
				}
			}
		});
	}

	/**
	 * Button handler for the back and rate controls. Rate changes clamp to 0..2, so Translate_Time
	 * takes only 4.6, 6.9 or 9.2.
	 */
	public void onTrackClick(View view) {
		switch (view.getId()) {
		case R.id.trackback:
			if(newipbool){
				NewStartActivity.isTrack = false;
			}else{
				StartActivity.isTrack = false;
			}
			// The track flags are cleared before finish so the launching screen no longer treats
			// track mode as active.
			MyApplication.Istrack = false;
			finish();
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			break;
			case R.id.tra_add:
				rate++;
				if(rate>=2){rate=2;}
				tra_mid.setImageLevel(rate);
				DrawingWithBezier.Translate_Time = (2+rate)*2.3;
				break;
			case R.id.tra_sub:
				rate--;
				if(rate<=0){rate=0;}
				tra_mid.setImageLevel(rate);
				DrawingWithBezier.Translate_Time = (2+rate)*2.3;
				break;
		}
	}
	/**
	 * Builds top-left-anchored FrameLayout params. A size of exactly 0 leaves WRAP_CONTENT in
	 * place, and any other value is truncated to int.
	 */
	private FrameLayout.LayoutParams setlayout(double sldmarginleft, double sldmargintop, double sldx,
			double sldy) {
		FrameLayout.LayoutParams sldLayout;
		sldLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		sldLayout.setMargins((int) sldmarginleft, (int) sldmargintop, 0, 0);
		if (sldx != 0.0)
			sldLayout.width = (int) sldx;
		if (sldy != 0.0)
			sldLayout.height = (int) sldy;
		return sldLayout;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.Istrack = false;
		EventBus.getDefault().unregister(this);
		// Stops the animation and this screen's record timer, after unregistering so no bus event
		// reaches the destroyed views.
		DrawingWithBezier.endAnimer();
		StopTimerTask();
	}

	@Override
	public boolean onLongClick(View v) {
		if(newipbool){
			trackstop.setImageResource(R.drawable.stop_sel);
			// Takeoff is cleared and the stop field is set to 2^4=16, bit 4, until the delayed
			// reset puts it back to 0.
			NewStartActivity.instance.Data7_6takeoff = 0;
			NewStartActivity.instance.Data8_4onestop = (int)Math.pow(2,4);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					trackstop.setImageResource(R.drawable.stop_nor);
					NewStartActivity.instance.Data8_4onestop=0;
				}
			};
			Handler handler = new Handler();
			handler.postDelayed(runnable, 1000);
		}else{
			trackstop.setImageResource(R.drawable.stop_sel);
			StartActivity.Oldinstance.Data7_6takeoff = 0;
			StartActivity.Oldinstance.Data8_4onestop = (int)Math.pow(2,4);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					trackstop.setImageResource(R.drawable.stop_nor);
					StartActivity.Oldinstance.Data8_4onestop=0;
				}
			};
			Handler handler = new Handler();
			handler.postDelayed(runnable, 1000);
		}

		return true;
	}
	/**
	 * A record state of 0 is treated as idle, so the same button toggles between start and stop.
	 */
	private void takeVideo(){
		if (logicWiFi == null) {
			return;
		}
		if (logicWiFi.RecordState() == 0) {
			startVideo();
		} else {
			stopVideo();
		}
	}
	private void stopVideo() {
		// A StopRecord result of 1 triggers a gallery refresh for the file named in the last
		// startVideo call, so videoName must already be set.
		if(logicWiFi.StopRecord() == 1){
			FileManageSys.refreshGallery(TrackActivity.this, videoName);
		}
		logicWiFi.StopSdCarRecord();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mtrackRecord.setImageResource(R.drawable.record_off);
				mtrackTime.setVisibility(View.GONE);
				mtrackTime.setText("00:00");
			}
		});
		StopTimerTask();
	}
	private void startVideo() {
		Date curDate = new Date();
		// The file name comes from the current time, so both the phone file and the gallery
		// refresh use this stamp.
		String timeStamp = FileManageSys.y_sformat.format(curDate);
		videoName = "/SKYCAM/SKYCAM_V/" + timeStamp + ".mp4";
		String fileName = "/SKYCAM/SKYCAM_V/" + timeStamp + ".jpg";
		// UI and clock update only when StartRecord returns 0. Card recording is tried separately
		// whenever the card is online and not full.
		if (logicWiFi.StartRecord(true, videoName) == 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mtrackRecord.setImageResource(R.drawable.record_press);
					mtrackTime.setVisibility(View.VISIBLE);
				}
			});
			StartTimerTask();
		}
		if (!logicWiFi.SdIsFull() && logicWiFi.SdOnLine())
			logicWiFi.StartSdCarRecord();
	}
	private static Timer recTimer;
	/**
	 * Polls RecordTimes every 500 ms on the Timer thread and posts the formatted text to the UI
	 * thread; a second call while a timer exists does nothing.
	 */
	public void StartTimerTask() {
		if (recTimer != null) {//开启过了
			return;
		}
		recTimer = new Timer();
		recTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				final String recordTime = FileManageSys.formatTime(logicWiFi.RecordTimes());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mtrackTime.setText(recordTime);
					}
				});
			}
		}, 0, 500);
	}

	/**
	 * Cancelling and clearing the static reference lets a later StartTimerTask create a new timer.
	 */
	public void StopTimerTask() {
		if (recTimer != null) {
			recTimer.cancel();
			recTimer = null;
		}
	}
	private void takePhoto(){
		if (logicWiFi == null) {
			return;
		}
		// Capture is tried only when IsConnect reports 1; otherwise the click does nothing.
		if (logicWiFi.IsConnect() != 1){
			return;
		}
		Date date = new Date();
		String fileName = "/SKYCAM/SKYCAM_P/" + FileManageSys.y_sformat.format(date) + ".jpg";
		logicWiFi.CapturePhoto(fileName, 0, 0);// 拍照
		// The card copy is requested only when the card is online and has space, after the
		// phone-side capture.
		if(!logicWiFi.SdIsFull() && logicWiFi.SdOnLine()){
			logicWiFi.SdCarGeneralPhoto(1);
		}
		Toast.makeText(this,"Save successfully ...",Toast.LENGTH_SHORT).show();
	}

}
