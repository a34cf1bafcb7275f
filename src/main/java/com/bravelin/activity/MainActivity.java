/*
 * Home screen that sizes its widgets from the stored screen size and sends the start button either
 * straight to a remote-control screen or through a popup that offers remote or phone control.
 * onCreate resets two preference flags, restores the saved language and requests permissions.
 * onResume reads which board type is connected into newipbool and, once the audio permission check
 * passes, sets up either LogicWiFi or a CameraManage whose connect callback starts video playback.
 * The static preferences, lagselect and newipbool are shared with other screens, and onDestroy
 * tears down whichever stack the current newipbool selects.
 */
package com.bravelin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.renberio.symago.FileManageSys;
import com.zenvevan.utils.PermissionUtil;
import com.bravelin.CameraManage;
import com.bravelin.MainVideoPlayer;
import com.bravelin.R;
import com.bravelin.WifiStateReceiver;

import java.io.File;

/**
 * Implements the CameraManage listener so camera_mgr can report back to this screen; only
 * on_connect acts on a callback.
 */
public class MainActivity extends BaseActivity implements CameraManage.live_ui_listerner {

	private LinearLayout gray_layout;
	private TextView maintext, mRemoteControl, mPhoneControl, mChooseControl;
	private ImageView smlogo, mainicon, starticon, helpicon, language, videohelpicon, mainwifi;
	/**
	 * One Intent is shared by several listeners; each sets its own target with setClass just
	 * before startActivity, so the previous target is overwritten.
	 */
	Intent intent = new Intent();
	private PopupWindow mChoosePopupWindow;
	private LinearLayout mChooseRoot;
	private LogicWiFi logicWiFi;
	private int newboardType = -1;

	/**
	 * Copied once when the activity is constructed; every size and margin below is computed from
	 * these two values.
	 */
	private int width = MyApplication.width;
	private int height = MyApplication.height;
	private static final String REMOTE = "remote_select";
	private static final String KEY_DISTINGUISH_ACTIVITY = "distinguish_activity";
	public static CameraManage camera_mgr;
	public static SharedPreferences mRemotePreferen, mMiddleThroPreferen, userInfo;
	/**
	 * 1 selects Chinese images and strings, 2 selects English; any other value leaves the layout
	 * defaults untouched.
	 */
	public static int lagselect;
	//是否为新固件
	public static boolean newipbool;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initlayout();

		starticon.setOnClickListener(new StartListener());
		helpicon.setOnClickListener(new HelpListener());
		videohelpicon.setOnClickListener(new VideoHelpListener());
		language.setOnClickListener(new LanguageListener());
		// 选择控制方式的SharedPreferences
		mMiddleThroPreferen = getSharedPreferences(KEY_DISTINGUISH_ACTIVITY, Activity.MODE_PRIVATE);
		SharedPreferences.Editor mMiddleThroPreferenEditor = mMiddleThroPreferen.edit();
		// Written as 1 on every creation of this screen.
		mMiddleThroPreferenEditor.putInt("mThroSelect", 1);
		mMiddleThroPreferenEditor.commit();

		// 判断是否使用过遥控器的SharedPreferences
		mRemotePreferen = getSharedPreferences(REMOTE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor mRemotePreferenEditor = mRemotePreferen.edit();
		// Reset to false each time this screen is created, so a remote choice lasts only until the
		// home screen is created again.
		mRemotePreferenEditor.putBoolean("mRemote", false);
		mRemotePreferenEditor.commit();


		userInfo = getSharedPreferences("test_info", Activity.MODE_PRIVATE);
		// With nothing stored yet, the default 2 makes English the first language.
		lagselect = userInfo.getInt("language", 2);
		if (lagselect == 1) {
			language.setImageResource(R.drawable.chinese);

		} else if (lagselect == 2) {
			language.setImageResource(R.drawable.english);

		}

		PermissionUtil.getInstance().requestAll(this);
	}

	private void initView() {
		smlogo = (ImageView) findViewById(R.id.smlogov);
		mainicon = (ImageView) findViewById(R.id.mainiconv);
		starticon = (ImageView) findViewById(R.id.starticonv);
		helpicon = (ImageView) findViewById(R.id.helpiconv);
		videohelpicon = (ImageView) findViewById(R.id.videohelpiconv);
		language = (ImageView) findViewById(R.id.language);
		mainwifi = (ImageView) findViewById(R.id.mainwifi);
		maintext = (TextView) findViewById(R.id.maintextt);
		gray_layout = (LinearLayout) findViewById(R.id.gray_layout);

	}

	private void initlayout() {
		RelativeLayout.LayoutParams smlogoParm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The logo keeps a 3.116:1 ratio and is centred horizontally; on 1280x720 it is 224x72
		// with left margin (1280 - 224.35) / 2 = 527 and top 99.
		smlogoParm.setMargins((int) ((width - 0.1 * height * 3.116) / 2), (int) (0.138 * height), 0, 0);
		smlogoParm.width = (int) (0.1 * height * 3.116);
		smlogoParm.height = (int) (0.1 * height);
		smlogo.setLayoutParams(smlogoParm);

		RelativeLayout.LayoutParams mainiconParm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A square of side 0.386 * height centred on both axes; on 720 px height the side is 277
		// and the top margin is (720 - 277.92) / 2 = 221.
		mainiconParm.setMargins((int) ((width - 0.386 * height) / 2), (int) ((height - 0.386 * height) / 2), 0, 0);
		mainiconParm.width = (int) (0.386 * height);
		mainiconParm.height = (int) (0.386 * height);
		mainicon.setLayoutParams(mainiconParm);

		RelativeLayout.LayoutParams startParm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The start button keeps a 3.2:1 ratio, is centred horizontally and sits at 73.5% of the
		// height.
		startParm.setMargins((int) ((width - 0.12 * height * 3.2) / 2), (int) (0.735 * height), 0, 0);
		startParm.width = (int) (0.12 * height * 3.2);
		startParm.height = (int) (0.12 * height);
		starticon.setLayoutParams(startParm);


		RelativeLayout.LayoutParams maintexttParm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The text box is 20 text heights wide and centred, and the text size is given in pixels
		// so it scales with the same height.
		maintexttParm.setMargins((int) ((width - 0.035 * height * 20) / 2), (int) (0.913 * height), 0, 0);
		maintexttParm.width = (int) (0.035 * height * 20);
		maintext.setTextColor(this.getResources().getColor(R.color.black));
		maintext.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.035 * height));
		maintext.setGravity(Gravity.CENTER);
		maintext.setLayoutParams(maintexttParm);

		RelativeLayout.LayoutParams helpiconParm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The help button starts at 80% of the width, level with the video help button.
		helpiconParm.setMargins((int) (0.8 * width), (int) (0.768 * height), 0, 0);
		helpiconParm.width = (int) (0.0773 * height * 2.4);
		helpiconParm.height = (int) (0.0773 * height);
		helpicon.setLayoutParams(helpiconParm);


		RelativeLayout.LayoutParams videohelpiconParm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The left margin subtracts a width using the 2.4 ratio although this icon's own width
		// uses 1.6; on 1280x720 it is 256 - 133.56 = 122.
		videohelpiconParm.setMargins((int) (0.2 * width - 0.0773 * height * 2.4), (int) (0.768 * height), 0, 0);
		videohelpiconParm.width = (int) (0.0773 * height * 1.6);
		videohelpiconParm.height = (int) (0.0773 * height);
		videohelpicon.setLayoutParams(videohelpiconParm);


		RelativeLayout.LayoutParams languageParm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		languageParm.setMargins((int) (0.8 * width), (int) (0.1 * height), 0, 0);
		languageParm.width = (int) (0.0773 * height * 2.4);
		languageParm.height = (int) (0.0773 * height);
		language.setLayoutParams(languageParm);


		RelativeLayout.LayoutParams mainwifiParm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mainwifiParm.setMargins((int) (0.77972 * width), (int) (0.435 * height), 0, 0);
		mainwifiParm.width = (int) (0.1 * height);
		mainwifiParm.height = (int) (0.1 * height);
		mainwifi.setLayoutParams(mainwifiParm);

	}


	/**
	 * Builds the control-choice popup each time it is called, sizing it to 40% of the screen in
	 * both directions and dimming the window behind it.
	 */
	private void showChoosePopupWinds() {
		View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.activity_choose, null);

		mRemoteControl = (TextView) view.findViewById(R.id.remote_mode_btn);
		mPhoneControl = (TextView) view.findViewById(R.id.photo_mode_btn);
		mChooseControl = (TextView) view.findViewById(R.id.choose_control);
		mChooseRoot = (LinearLayout) view.findViewById(R.id.choose_popup_root);

		int popHeight = (int) (height * 0.4);
		int popWidth = (int) (width * 0.4);
		int xPos = (width - popWidth) / 2;
		// On 1280x720: popHeight 288, popWidth 512, xPos (1280 - 512) / 2 = 384, yPos (432 * 0.48)
		// = 207.
		int yPos = (int) ((height - popHeight) * 0.48);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(popWidth, popHeight);
		layoutParams.setMargins(xPos, yPos, 0, 0);
		mChooseRoot.setLayoutParams(layoutParams);

		if (lagselect == 1) {
			mRemoteControl.setText(R.string.remotecontrolch);
			mPhoneControl.setText(R.string.phonecontrolch);
			mChooseControl.setText(R.string.choosecontrolch);
		} else if (lagselect == 2) {
			mRemoteControl.setText(R.string.remotecontrolen);
			mPhoneControl.setText(R.string.phonecontrolen);
			mChooseControl.setText(R.string.choosecontrolen);
		}

		mRemoteControl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice is committed before the next screen starts, so that screen reads the
				// new value.
				mRemotePreferen.edit().putBoolean("mRemote", true).commit();
				mChoosePopupWindow.dismiss();
				// Remote control picks the screen matching the board type read in onResume.
				if (newipbool) {
					intent.setClass(MainActivity.this, NewStartActivity.class);
				}else{
					intent.setClass(MainActivity.this, StartActivity.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
			}
		});

		mPhoneControl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRemotePreferen.edit().putBoolean("mRemote", false).commit();
				mChoosePopupWindow.dismiss();
				// Phone control always opens NewStartActivity, whatever the board type.
				intent.setClass(MainActivity.this, NewStartActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);

			}
		});

		mChoosePopupWindow = new PopupWindow(view, popWidth, popHeight, true);
		mChoosePopupWindow.setTouchable(true);
		mChoosePopupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false leaves each touch to the popup's normal handling.
				return false;
			}
		});

		mChoosePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popubg));
		// Lowers the alpha of the whole activity window to 0.3; poponDismissListener sets it back
		// to 1 when the popup closes.
		backgroundAlpha(0.3f);

		mChoosePopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xPos, yPos);
		mChoosePopupWindow.setOnDismissListener(new poponDismissListener());
		mChoosePopupWindow.setFocusable(true);
		mChoosePopupWindow.setOutsideTouchable(true);
		mChoosePopupWindow.showAsDropDown(view);

		Animation rotateAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.popualpha);
		mChooseRoot.setAnimation(rotateAnimation);

	}

	/**
	 * Flips lagselect between 1 and 2, updating the icon and saving the new value; any other value
	 * is left unchanged.
	 */
	class LanguageListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (lagselect == 1) {
				language.setImageResource(R.drawable.english);
				userInfo.edit().putInt("language", 2).commit();
				lagselect = userInfo.getInt("language", 2);
			} else if (lagselect == 2) {
				language.setImageResource(R.drawable.chinese);
				userInfo.edit().putInt("language", 1).commit();
				lagselect = userInfo.getInt("language", 1);
			}

		}

	}

	class VideoHelpListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, MainVideoPlayer.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);

		}

	}

	class StartListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads the connected network name, strips its double quotes and keeps only as many
			// leading characters as delWifi has.
			String name = WifiStateReceiver.getlogicWifiName(MainActivity.this);
			name = name.replaceAll("\"", "");
			String delWifi = "SkyTech ";
			if (name.length() > delWifi.length()) {
				// A name no longer than delWifi becomes null, so equals below fails; a name of
				// exactly eight characters after quote removal never matches.
				name = name.substring(0, delWifi.length());
			}else{
				name = null;
			}
			if (delWifi.equals(name)) {
				mRemotePreferen.edit().putBoolean("mRemote", true).commit();
				// When the prefix matches, mRemote is set to true and the board's remote screen
				// opens, as the choose popup's remote control does.
				if (newipbool) {
					intent.setClass(MainActivity.this, NewStartActivity.class);
				} else {
					intent.setClass(MainActivity.this, StartActivity.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);

			} else {
				// Any other network lets the user choose the control mode in the popup.
				showChoosePopupWinds();
			}
		}
	}

	class HelpListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			intent.setClass(MainActivity.this, HelpActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);

		}

	}

	/**
	 * Sets the alpha of the entire activity window, which dims this screen while the popup is
	 * shown.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}


	@Override
	protected void onResume() {
		// Read before initWifi, so the stack set up below and the screens started by the listeners
		// follow the board type found on this resume.
		newipbool = WifiStateReceiver.isNewBoard(this);
		super.onResume();
		if (PermissionUtil.getInstance().requestAudio(this)) {//判断是否有录音权限

			// Runs on every resume while audio permission is granted, so on older boards a new
			// CameraManage replaces camera_mgr each time.
			initWifi();//初始化连接WIFI

		}
		if (PermissionUtil.getInstance().requestSD(this)) {//判断是否有读写SD卡权限

			// Creates the snapshot and recording folders when write access is granted; mkdirs also
			// creates any missing parent folders.
			File snap = new File(FileManageSys.get_snapshot_path());
			File record = new File(FileManageSys.get_record_path());
			if (!snap.exists()) {
				snap.mkdirs();
			}
			if (!record.exists()){
				record.mkdirs();
			}
		}
	}

	private void initWifi(){
		if (newipbool){
			logicWiFi = LogicWiFi.getInstance();
		} else{
			camera_mgr = new CameraManage();
			camera_mgr.set_live_listener(this);
			camera_mgr.setContext(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Chooses the teardown from the current newipbool; logicWiFi stays null if initWifi never
		// ran, so the null check skips it.
		if (newipbool){
			if (logicWiFi != null)
				logicWiFi.StopPlay();
		} else if (camera_mgr != null) {
			// Video is stopped only while the shared play_status flag reports playback, before
			// disconnecting and exiting the camera manager.
			if (CameraManage.play_status)
				camera_mgr.stop_video();

			camera_mgr.disconnect();
			camera_mgr.exitApk();
		}
	}

	@Override
	public void on_connect(int port, int connect) {
		// Playback starts on CONNECTED, with a null argument.
		if (connect == CameraManage.CONNECTED) {//连接到WIFI
			camera_mgr.play_video(null);
		}
	}

	@Override
	public void on_video(int port, int connect) {

	}

	@Override
	public void on_record(int record) {

	}
}
