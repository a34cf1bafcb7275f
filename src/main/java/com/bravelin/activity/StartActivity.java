/*
 * Runs the live-video and flight-control screen. It sizes every control from the screen's pixel
 * width and height, and drives the shared CameraManage for video, recording, snapshots and the
 * serial link. CameraManage callbacks become Handler messages, so every view change happens on the
 * UI thread. When the camera reports CONNECTED, a worker thread reads the camera's comm_baud over
 * HTTP: it either starts video and the serial port, or asks the camera to store 6 and reboot and
 * then disconnects. While sendMessage's timer runs, every 40 ms it packs the static AirSld stick
 * values, seek-bar trims and Data* flag fields into a 10-byte checksummed frame; buttons and press
 * keys act by changing those fields, often for a fixed time. onResume reopens the serial link and
 * Wi-Fi receiver, onPause closes them, and onDestroy detaches this activity from CameraManage.
 */
package com.bravelin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renberio.symago.FileManageSys;
import com.bravelin.Accelerate;
import com.bravelin.AirSld;
import com.bravelin.CameraManage;
import com.bravelin.R;
import com.bravelin.Seekbar_package;
import com.bravelin.WifiStateReceiver;
import com.bravelin.haktoys.TrackActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives CameraManage's live_ui_listerner callbacks (on_video, on_connect, on_record) once
 * onCreate registers it with set_live_listener, and forwards them as messages to UI_Handler;
 * onDestroy clears the registration.
 */
public class StartActivity extends BaseActivity implements CameraManage.live_ui_listerner {
    private static final String TAG = "startact";
    /**
     * Name of the preferences file whose isFirst flag onCreate reads; the value is only logged.
     */
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    /**
     * Handler message codes handled in the same switch as the CameraManage codes, so they have to
     * stay distinct from those; TIME_UPDATE refreshes the recording clock text.
     */
    private static final int TIME_UPDATE = 100;
    /**
     * Posted 3 s after StartTurnupTimer runs; the handler then clears the roll flag and its icon.
     */
    public static final int TIME_TURNUP = 101;
    /**
     * Set to the current instance in onCreate.
     */
    public static StartActivity Oldinstance;
    /**
     * Screen size in pixels, copied when the instance is built; every proportion in viewLocation,
     * GravityListener and D3Listener is computed from these two values.
     */
    private int X = MyApplication.width;
    private int Y = MyApplication.height;
    private SurfaceView video_view;
    public static ImageView head, turnup;
    public static Timer timersend, turnuptimer;
    /**
     * Static layout values computed once when the class loads: 11% of the width is the left stick
     * area's left edge and 5% of the height the clock text size. margintop divides the int height
     * by 4 before widening, so a height of 1081 gives 270.
     */
    public static double marginleft = 0.11d * MyApplication.width;
    public static double textSize = ((float) (MyApplication.height * 0.05d));
    public static double margintop = MyApplication.height / 4;
    /**
     * Hold time in milliseconds after which a press key moves from its short-press value to its
     * full value.
     */
    private static final int MPRESSTIME = 1000;
    /**
     * Press-key levels: the short values apply at once on ACTION_DOWN, Min or Max after MPRESSTIME
     * of holding, and Middle on ACTION_UP. Holding the left-left key, for example, gives rudd 36,
     * then 0 after 1 s, then 64 on release.
     */
    private final int mShortPressmin = 36;
    private final int mShortPressMax = 219;
    private int Max = 127;
    private int Middle = 64;
    private int Min = 0;
    /**
     * Trim seek bars; slidercurrent assigns their setmode, and resettune calls initView on all
     * four after storing trims of 32.
     */
    private Seekbar_package package1, package2, package3, package4;
    private ImageView hide, d3, record, photo, mMiddleThro_Grivity;
    private LinearLayout d3layout, linearlayout;
    private FrameLayout wholelayout;
    private RelativeLayout rotation_left_ll, up_left_ll, down_left_ll, rotation_rigth_ll,
                            up_right_ll, down_rigth_ll, turnleft_rigth_ll, turnright_rigth_ll;
    private ImageView rotation_left, up_left, down_left, rotation_rigth, up_right, down_rigth, turnleft_rigth, turnright_rigth,
           back, gravity, takeoff, landing, resettune, track,
           vga, mode, wifi, speed, files, stop, setheight;
    /**
     * Side length of the stick areas, set to Y/2 in viewLocation (integer division of Y) and used
     * by initcurrent2 to centre the knobs.
     */
    public static float size;
    private SharedPreferences mFirstPrefence;
    private FrameLayout mainlayout;
    /**
     * Stick views; the static AirSld fields thro, elev, rudd and aile are what sendMessage reads
     * on every tick.
     */
    public static AirSld show1, show2;
    public static TextView upl, leftl, upr, leftr;
    /**
     * Flag added into frame byte 7: 128 while the head toggle is on, 0 otherwise; onRestart clears
     * it after a pause longer than 5 s.
     */
    public static int Data7_7head;
    private int Data6_6photo;

    private TextView record_time;
    /**
     * Added to frame byte 4 on top of a fixed 32, so that byte is 32 when idle and 96 while roll
     * is armed.
     */
    public static int Data4_6rollover;//横滚
    /**
     * Static UI toggles shared with the static helpers; selectd3 tracks the split 3D view and is
     * reset in onCreate and on disconnect.
     */
    public static boolean headbool, selectd3, setheightbool, turnupbool, speedbool;
    public static int turnupcount;
    /**
     * Stick layout mode read from preference key values: 1 puts the throttle label on the right
     * stick, 2 on the left; any other value leaves slidercurrent's setup untouched.
     */
    public static int selectmode;
    Accelerate acc;
    /**
     * Reused 10-byte frame: bytes 0 to 3 are the four sticks, 4 to 8 trims plus flag fields, 9 the
     * checksum; it is filled and written on the send timer's thread.
     */
    public static byte[] targets  = new byte[10];
    /**
     * Static copy of the CameraManage reference that MainActivity holds when this class is
     * initialized.
     */
    public static CameraManage camera_mgr = MainActivity.camera_mgr;
    /** 定时器相关 **/
    public static Timer timer;
    /**
     * timer drives the recording clock, and m and s hold its two-digit minute and second text,
     * built on the timer thread and shown on TIME_UPDATE. A cancelled Timer cannot be scheduled
     * again, so StartTimerTask makes a new one each time.
     */
    public static String m, s;
    /**
     * isTrack is flipped by the track button; while it is true, clock ticks go to EventBus instead
     * of UI_Handler, and back, stopSendMsg and onDestroy leave the send timer running. isTimeout
     * stops keyPressturnup from queueing more than one delayed clear.
     */
    public static boolean isLanding = false, isTrack = false, isTimeout = false;
    /**
     * Right-eye surface, shown only in the split 3D view.
     */
    public static SurfaceView video_view_r;
    /**
     * Recording clock counters; sec wraps at 60 into min.
     */
    public static int sec = 0, min = 0;
    private boolean gravitybool;
    /**
     * Second-resolution format used to store the pause moment as text and parse it back in
     * onRestart.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date one;
    Date two;
    /** 录像 **/
    private String photopath = FileManageSys.get_snapshot_path();
    /**
     * Snapshot and recording folders; onCreate creates them when missing.
     */
    private String videopath = FileManageSys. get_record_path();

    //WIfi信号
    public static WifiInfo wifiInfo;
    /**
     * A new receiver is built for each registration and bound to the wifi icon; it is registered
     * only while isConnect is true.
     */
    private WifiStateReceiver wifistatereceiver = null;
    /**
     * RSSI and Wi-Fi state changes, filled in onCreate before any registration.
     */
    IntentFilter filter;
    /**
     * Chooses between the reduced remote layout (true) and the full on-screen control layout. It
     * also decides whether onResume starts sendMessage and whether the press keys get touch
     * listeners.
     */
    boolean isRemote=true;
    /**
     * True while HideListener has hidden the controls; the next click restores them.
     */
    private boolean hideswitch=false;
    /**
     * Last toast shown, cancelled before a new one so messages replace each other instead of
     * queueing.
     */
    private Toast toast=null;
    private boolean isTakeoff = false;
    /**
     * userInfo (file test_info) holds the stick mode under key values; userInfocount (default
     * preferences) holds the trims under elev, rudd and aile.
     */
    SharedPreferences userInfo;
    SharedPreferences userInfocount;
    /**
     * Task scheduled on timersend; both are nulled together when the send loop is stopped.
     */
    TimerTask mTimerTask;
    /**
     * Text timestamps set in onPause and onRestart and compared to measure how long the screen was
     * away.
     */
    String pauseTimeText ;
    String resumeTimeText;
    /**
     * True while wifistatereceiver is registered.
     */
    boolean isConnect = false;
    private boolean isVga = false;
    /**
     * Flag values summed into frame bytes 5 to 8. Speed adds 128 to byte 5; takeoff 64 and head
     * 128 go into byte 7; tiny reset 32, one-key stop 16 and landing 8 go into byte 8.
     * Data5_6mode, Data6_6photo and Data6_7record are set only to 0 in this class.
     */
    private int Data5_7speed, Data6_7record, Data8_5tinyreset, Data5_6mode;
    public int Data7_6takeoff, Data8_4onestop, Data8_3landing;

    /**
     * Days, hours, minutes and seconds of the last pause, filled by onRestart.
     */
    long day = 0;

    long hour = 0;

    long min1 = 0;

    long sec1 = 0;
    /**
     * Kept as fields after viewLocation builds them for the rotation and turn images.
     */
    RelativeLayout.LayoutParams paramsTurnRigthL,paramsTurnRightR;
    RelativeLayout.LayoutParams paramsRation_left,paramsRation_right;

    /**
     * One hold timer per press key: ACTION_DOWN replaces it and ACTION_UP cancels it, so the full
     * value is applied only if the key is held for MPRESSTIME.
     */
    private Timer mPressLeftTTimer;
    private Timer mPressLeftBTimer;
    private Timer mPressLeftLTimer;
    private Timer mPressLeftRTimer;
    private Timer mPressRigthTTimer;
    private Timer mPressRigthBTimer;
    private Timer mPressRigthLTimer;
    private Timer mPressRigthRTimer;

    /**
     * Hides the eight direction images but leaves their _ll containers, which carry the touch
     * listeners, visible and sized.
     */
    public void pressViewHide() {
        up_left.setVisibility(View.GONE);
        down_left.setVisibility(View.GONE);
        rotation_left.setVisibility(View.GONE);
        rotation_rigth.setVisibility(View.GONE);
        up_right.setVisibility(View.GONE);
        down_rigth.setVisibility(View.GONE);
        turnleft_rigth.setVisibility(View.GONE);
        turnright_rigth.setVisibility(View.GONE);
    }

    /**
     * Shows all eight direction images and their containers; the touch handlers call it on every
     * event unless gravity mode is on.
     */
    public void pressViewVisible() {
        up_left.setVisibility(View.VISIBLE);
        down_left.setVisibility(View.VISIBLE);
        rotation_left.setVisibility(View.VISIBLE);
        rotation_rigth.setVisibility(View.VISIBLE);
        up_left_ll.setVisibility(View.VISIBLE);
        down_left_ll.setVisibility(View.VISIBLE);
        rotation_left_ll.setVisibility(View.VISIBLE);
        rotation_rigth_ll.setVisibility(View.VISIBLE);

        up_right.setVisibility(View.VISIBLE);
        down_rigth.setVisibility(View.VISIBLE);
        turnleft_rigth.setVisibility(View.VISIBLE);
        turnright_rigth.setVisibility(View.VISIBLE);
        up_right_ll.setVisibility(View.VISIBLE);
        down_rigth_ll.setVisibility(View.VISIBLE);
        turnleft_rigth_ll.setVisibility(View.VISIBLE);
        turnright_rigth_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Left key group on, right group off: the state for mode 2, where GravityListener places the
     * gravity overlay over the right half of the screen.
     */
    public void gravityPressKeyState() {
        up_left.setVisibility(View.VISIBLE);
        down_left.setVisibility(View.VISIBLE);
        rotation_left.setVisibility(View.VISIBLE);
        rotation_rigth.setVisibility(View.VISIBLE);
        up_left_ll.setVisibility(View.VISIBLE);
        down_left_ll.setVisibility(View.VISIBLE);
        rotation_left_ll.setVisibility(View.VISIBLE);
        rotation_rigth_ll.setVisibility(View.VISIBLE);

        up_right.setVisibility(View.GONE);
        down_rigth.setVisibility(View.GONE);
        turnleft_rigth.setVisibility(View.GONE);
        turnright_rigth.setVisibility(View.GONE);
        up_right_ll.setVisibility(View.GONE);
        down_rigth_ll.setVisibility(View.GONE);
        turnleft_rigth_ll.setVisibility(View.GONE);
        turnright_rigth_ll.setVisibility(View.GONE);
    }

    /**
     * Mirror of gravityPressKeyState for mode 1, where the overlay covers the left half.
     */
    public void gravityPressKeyState1() {
        up_left.setVisibility(View.GONE);
        down_left.setVisibility(View.GONE);
        rotation_left.setVisibility(View.GONE);
        rotation_rigth.setVisibility(View.GONE);
        up_left_ll.setVisibility(View.GONE);
        down_left_ll.setVisibility(View.GONE);
        rotation_left_ll.setVisibility(View.GONE);
        rotation_rigth_ll.setVisibility(View.GONE);

        up_right.setVisibility(View.VISIBLE);
        down_rigth.setVisibility(View.VISIBLE);
        turnleft_rigth.setVisibility(View.VISIBLE);
        turnright_rigth.setVisibility(View.VISIBLE);
        up_right_ll.setVisibility(View.VISIBLE);
        down_rigth_ll.setVisibility(View.VISIBLE);
        turnleft_rigth_ll.setVisibility(View.VISIBLE);
        turnright_rigth_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the screen, starts or reuses the camera connection and resets the control flags. The
     * order matters: views are found before viewLocation sizes them, preferences are opened before
     * slidercurrent reads them, and UI_Handler is created before connect() so callbacks have a
     * handler to post to.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_start);

        Oldinstance = this;
        initView();
        viewLocation();

        // Must be assigned before slidercurrent, which reads the stored mode from userInfo.
        userInfo=getSharedPreferences("test_info", MODE_PRIVATE);
        userInfocount = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // slidercurrent assigns show1.mode and show2.mode, which initcurrent2 then tests, so the
        // two calls must keep this order.
        slidercurrent();
        initcurrent2();

        // Remote layout: every control but 3D, back, wifi and files is hidden, and the hide button
        // itself stays gone; the touch keys get no listeners further down.
        if (isRemote) {
            hide.setVisibility(View.GONE);
            allViewHide();
            pressViewHide();
            d3layout.setVisibility(View.VISIBLE);
            d3.setVisibility(View.VISIBLE);
            d3.setOnClickListener(new D3Listener());
            back.setVisibility(View.VISIBLE);
            wifi.setVisibility(View.VISIBLE);
            files.setVisibility(View.VISIBLE);
            hide.setImageResource(R.drawable.hide_press);
        } else {
            // Full layout: stop (long press), takeoff and landing get listeners. gravitybool is
            // still false on a fresh instance, so the inner branch runs.
            vga.setVisibility(View.VISIBLE);
            if (!gravitybool) {
                pressViewVisible();
                d3layout.setVisibility(View.GONE);
                d3.setVisibility(View.GONE);
                stop.setVisibility(View.VISIBLE);
                stop.setOnLongClickListener(new LandingLister());
                takeoff.setVisibility(View.VISIBLE);
                takeoff.setOnClickListener(new TakeOffListener());
                landing.setVisibility(View.VISIBLE);
                landing.setOnClickListener(new OneLandingKeyListener());
            }
            allViewVisible();
            hide.setVisibility(View.GONE);
        }

        // isFirst defaults to true when never stored; it is only logged here.
        mFirstPrefence = getSharedPreferences(KEY_GUIDE_ACTIVITY, MODE_PRIVATE);
        boolean mFirst = mFirstPrefence.getBoolean("isFirst", true);
        System.out.println("************************************mFirst=="+mFirst);
        // Static, so it is reset in case an earlier instance left the 3D view on.
        selectd3 = false;

        filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        // mkdirs also creates missing parent folders; its result is not checked.
        File savePhotolog = new File(photopath);
        if (!savePhotolog.exists()) {
            savePhotolog.mkdirs();
        }

        File saveVideolog = new File(videopath);
        if (!saveVideolog.exists()) {
            saveVideolog.mkdirs();
        }
        // Registered before connect() further down, so the first on_connect callback reaches this
        // activity.
        camera_mgr.set_live_listener(this);
        camera_mgr.setContext(this);

        // Static handler on the main looper. CameraManage callbacks, the clock task and the roll
        // timer all post here, so every view change below runs on the UI thread.
        UI_Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CameraManage.CONNECTED:
                        // connected: check the camera's serial baud rate before playing
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Base URL of the camera's CGI, which the camera.cgi system
                                // property can override. The requests run on their own thread
                                // because Android does not allow network access on the main
                                // thread.
                                String cgi = System.getProperty("camera.cgi", "http://192.168.1.1:80");
                                String html = getHtml(cgi + "/get_params.cgi?comm_baud=&user=admin&pwd=&json=1");
                                // null means a non-200 answer or an I/O error; video is then not
                                // started and nothing is retried.
                                if (html == null) {
                                    return;
                                }
                                try {
                                    // The JSON field arrives as a string and is parsed to an int
                                    // before the comparison.
                                    int commBaud = Integer.parseInt(new JSONObject(html).getString("comm_baud"));
                                    System.out.println("~~~~comm_baud~~~~ = " + commBaud);
                                    // Only a baud value of 6 leads to playback and the serial
                                    // link.
                                    if (commBaud == 6) {
                                        camera_mgr.play_video(video_view);
                                        camera_mgr.openSerial();
                                    } else {
                                        // BAUD shows its toast through the handler because this
                                        // code runs on a worker thread. The camera is then told to
                                        // save 6 and reboot, and the link is dropped.
                                        UI_Handler.sendEmptyMessage(CameraManage.BAUD);
                                        getHtml(cgi + "/set_params.cgi?comm_baud=6&user=admin&pwd=&reboot=1&save=1");
                                        camera_mgr.disconnect();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    // The Wi-Fi receiver is registered here or on resume, and isConnect records
                    // that it is, so onPause unregisters only a receiver that was registered.
                    case CameraManage.SHOW:
                        // video shown
                        video_view.setVisibility(View.VISIBLE);
                        if (selectd3) {
                            video_view_r.setVisibility(View.VISIBLE);
                        }

                        registerWifiReceiver();
                        System.out.println("**********case CameraManage.SHOW:************");
                        break;
                    case CameraManage.PLAY:
                        System.out.println("open");
                        break;
                    case CameraManage.DISCONNECT:
                        // disconnected
                        System.out.println("CameraManage.DISCONNECT : ");
                        // Recording is stopped first, then the video if it plays, which also
                        // returns the 3D button to off; the serial port is closed in every case.
                        if (camera_mgr.record_status()) {
                            camera_mgr.stopRecord();
                            System.out.println("-----停止录像-----");
                        }
                        if (CameraManage.play_status) {
                            camera_mgr.stop_video();
                            video_view.setVisibility(View.GONE);
                            video_view_r.setVisibility(View.GONE);
                            StartActivity.this.d3.setImageResource(R.drawable.d3_off);
                            selectd3 = false;
                        }
                        camera_mgr.closeSerial();
                        break;
                    case CameraManage.STOP:
                        // video closed
                        video_view.setVisibility(View.GONE);
                        video_view_r.setVisibility(View.GONE);
                        if (camera_mgr.record_status()) camera_mgr.stopRecord();
                        System.out.println("close");
                        break;
                    case CameraManage.RECORD_OK:
                        // recording started
                        record.setImageResource(R.drawable.record_press);
                        record_time.setVisibility(View.VISIBLE);
                        // StartTimerTask resets sec and min, so the clock counts from 00:00 from
                        // this confirmation.
                        StartTimerTask();
                        break;
                    case CameraManage.RECORD_ERROR:
                        // recording stopped
                        StopTimerTask();
                        record_time.setVisibility(View.GONE);
                        record_time.setText(R.string.time);
                        record.setImageResource(R.drawable.record_off);
                        break;
                    case TIME_UPDATE:
                        // m and s were written by the clock task on its own thread; here they are
                        // only shown.
                        record_time.setText(m + ":" + s);
                        break;
                    // Fires 3 s after roll was armed, and clears the roll.
                    case TIME_TURNUP:
                        StopTurnupTimer();
                        Data4_6rollover = 0;
                        turnup.setImageResource(R.drawable.turnup_off);
                        turnupbool = false;
                        break;
                    case CameraManage.BAUD:
                        // baud rate was reset
                            toast = Toast.makeText(StartActivity.this,
                                    getString(R.string.baudreset), Toast.LENGTH_LONG);
                      toast.show();
                        break;
                }
            }
        };
         // Snapshot of the current Wi-Fi connection, taken once and kept in a static field.
         wifiInfo = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();

        // A connection left by an earlier screen is reused by pointing it at this video_view
        // instead of reconnecting.
        if (!CameraManage.connect_status) {
            camera_mgr.connect();
        } else {
            camera_mgr.set_video_view(video_view);
        }
        gravity.setOnClickListener(new GravityListener());

        hide.setOnClickListener(new HideListener());

        mode.setOnClickListener(new ModeListener());
        // Reset because several of these fields are static and would otherwise carry values from
        // an earlier instance into the first frames.
        Data5_7speed = 0;//speed malagement

        Data6_6photo=0;
        Data6_7record=0;
        Data7_6takeoff=0; //auto takeoff&landing
        Data7_7head=0;
        Data4_6rollover=0;

        Data8_3landing=0;

        // Touch handlers for the eight press-key containers are attached only in the full layout.
        if (!isRemote) {

            up_left_ll.setOnTouchListener(new PressKeyLeftTTouch());
            down_left_ll.setOnTouchListener(new PressKeyLeftBTouch());

            rotation_left_ll.setOnTouchListener(new PressKeyLeftLTouch());
            rotation_rigth_ll.setOnTouchListener(new PressKeyLeftRTouch());

            up_right_ll.setOnTouchListener(new PressKeyRigthTTouch());
            down_rigth_ll.setOnTouchListener(new PressKeyRigthBTouch());

            turnleft_rigth_ll.setOnTouchListener(new PressKeyRigthLTouch());
            turnright_rigth_ll.setOnTouchListener(new PressKeyRigthRTouch());

        }

    }

    /**
     * Click handler for the back, record, take_photo, files and vga views; other ids are ignored.
     * Back stops the send loop unless tracking or remote, then finishes with a slide animation.
     */
    public void onClick(View view) {
        System.out.println("view.getId(): " + view.getId() );
        switch (view.getId()) {
            case R.id.back:
                // Same conditions as stopSendMsg: while tracking or in remote mode the send timer
                // is left running.
                if (timersend != null && mTimerTask != null && !isTrack && !isRemote) {
                    timersend.cancel();
                    timersend = null;
                    mTimerTask.cancel();
                    mTimerTask = null;
                    Log.e("Newstart finish22", "Newstart finish22");
                }
                finish();
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                break;
            case R.id.record:
                // play_status is static in CameraManage and is read here through the instance.
                if (!camera_mgr.play_status) {
                    if (toast == null) {
                        toast = Toast.makeText(this,
                                "The camera is not connected", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        toast.cancel();
                        toast = Toast.makeText(this,
                                "The camera is not connected", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    // Toggles recording. StopTimerTask runs before StartTimerTask so any earlier
                    // clock is cancelled before a new one starts.
                    if (!camera_mgr.record_status()) {
                        camera_mgr.startRecord();
                        record.setImageResource(R.drawable.record_press);
                        record_time.setVisibility(View.VISIBLE);
                        StopTimerTask();
                        StartTimerTask();
                    } else {
                        camera_mgr.stopRecord();
                        record_time.setVisibility(View.GONE);
                        record_time.setText(R.string.time);
                        record.setImageResource(R.drawable.record_off);
                        StopTimerTask();
                    }
                }
                break;
            case R.id.take_photo:
                if (!camera_mgr.play_status) {
                    if (toast == null) {
                        toast = Toast.makeText(this,
                                "The camera is not connected", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        toast.cancel();
                        toast = Toast.makeText(this,
                                "The camera is not connected", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    // The success toast is shown right after snapshot() is called, without waiting
                    // for any result from it.
                    camera_mgr.snapshot();
                    if (toast == null) {
                        toast = Toast.makeText(this,
                                "Save successfully ...", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        toast.cancel();
                        toast = Toast.makeText(this,
                                "Save successfully ...", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                break;
            case R.id.files:
                Intent intent = new Intent(this, FilesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
                break;
            case R.id.vga:
                isVga = !isVga;
                if (isVga) {
                    vga.setImageResource(R.drawable.p720);
                }else{
                    vga.setImageResource(R.drawable.vga);

                }
                break;
            default:
                break;

        }

    }

    /**
     * CameraManage callbacks are turned into message codes, so the view changes run on the
     * UI-thread handler created in onCreate. Only PLAY, STOP and SHOW are passed on.
     */
    @Override
    public void on_video(int channel, int state) {
        System.out.println("--------------on_video: " + state);

        switch (state) {
            case CameraManage.PLAY:
                UI_Handler.sendEmptyMessage(CameraManage.PLAY);
                break;
            case CameraManage.STOP:
                UI_Handler.sendEmptyMessage(CameraManage.STOP);
                break;
            case CameraManage.SHOW:
                UI_Handler.sendEmptyMessage(CameraManage.SHOW);
                break;

            default:
                break;
        }
    }

    /**
     * CONNECTED is passed on as it is. Every other status is handled as a disconnect
     * (DISCONNECT).
     */
    @Override
    public void on_connect(int id, int status) {

        System.out.println("--------: " + id + ", status: " + status);

        if (status != CameraManage.CONNECTED) {
            UI_Handler.sendEmptyMessage(CameraManage.DISCONNECT);
        } else {
            // 连接已建立
           UI_Handler.sendEmptyMessage(CameraManage.CONNECTED);
        }
    }

    /**
     * Any status of 1 or more counts as recording started; 0 and negative values count as stopped
     * or failed.
     */
    @Override
    public void on_record(int stats) {
        if (stats >= 1)
            UI_Handler.sendEmptyMessage(CameraManage.RECORD_OK);
        else
            UI_Handler.sendEmptyMessage(CameraManage.RECORD_ERROR);
    }

    /**
     * Restores the record button and reattaches the video surface. While connected, it resumes
     * playback, reopens the serial port and re-registers the Wi-Fi receiver that onPause released.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (camera_mgr.record_status()) {
            record.setImageResource(R.drawable.record_press);
            record_time.setVisibility(View.VISIBLE);
        } else {
            record.setImageResource(R.drawable.record_off);
            record_time.setVisibility(View.GONE);
            record_time.setText(R.string.time);
            // The clock counters are zeroed only when no recording is running, so a running clock
            // keeps counting across the pause.
            sec = 0;
            min = 0;
        }
        // onPause set the video view to null, so it is set back on every resume.
        camera_mgr.set_video_view(video_view);

        if (CameraManage.play_status) {
            video_view.setVisibility(View.VISIBLE);

            if (selectd3) {
                video_view_r.setVisibility(View.VISIBLE);
            }
            camera_mgr.show_last_view();
        }
        if (CameraManage.connect_status) {
            // openSerial here is matched by closeSerial in onPause.
            if (!CameraManage.play_status) camera_mgr.play_video(video_view);
            camera_mgr.openSerial();
            registerWifiReceiver();
            System.out.println("********** openSerial() ************");
        }
        if (!isRemote) {
            // timersend is static, so a send timer left running by another instance keeps a second
            // one from starting.
            if (timersend==null) {
                sendMessage();
            }
        }

    }

    /**
     * Measures the time since onPause, which always precedes onRestart, from the two text
     * timestamps, and clears takeoff and head when the seconds part exceeds 5. Example: a pause at
     * 10:00:00 and a restart at 10:00:07 give diff 7000 ms, day 0, hour 0, min1 0, sec1 7, so both
     * flags and their icons reset.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        resumeTimeText = df.format(new Date());
        Log.e("onRestart", "*****" + resumeTimeText);

        try {
            one = df.parse (pauseTimeText);
            two = df.parse (resumeTimeText);

            long time1 = one.getTime();

            long time2 = two.getTime();

            long diff = time2 - time1;

            // Integer division peels off whole days, then hours, then minutes; each step subtracts
            // what the larger units already account for.
            this.day = diff / (24 * 60 * 60 * 1000);

            this.hour = (diff / (60 * 60 * 1000) - this.day * 24);

            // min1 and sec1, so the recording clock's static min and sec keep their count.
            this.min1 = (diff / (60 * 1000)) - this.day * 24 * 60 - this.hour * 60;

            this.sec1 = diff / 1000 - this.day * 24 * 60 * 60 - this.hour * 60 * 60 - this.min1 * 60;

            if (sec1 > 5) {
                Data7_6takeoff = 0;
                Data7_7head = 0;
                head.setImageResource(R.drawable.head_off);
                takeoff.setImageResource(R.drawable.takeoff_nor);
            }
        } catch (ParseException e) {
            // A timestamp that fails to parse leaves the flags as they are.
            e.printStackTrace();
        }

    }
    /**
     * Public stop for the 40 ms frame loop; it does nothing while tracking, in remote mode, or
     * when no loop is running.
     */
    public void stopSendMsg() {
        Log.e("startact", "stopSendMsg");
        if (timersend!=null && mTimerTask !=null) {
            if (!isTrack && !isRemote) {
                timersend.cancel();
                timersend = null;
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }
    }

    /** Registers the Wi-Fi icon's receiver unless one is; onPause unregisters it. */
    private void registerWifiReceiver() {
        if (!isConnect) {
            wifistatereceiver = new WifiStateReceiver(this, wifi);
            registerReceiver(wifistatereceiver, filter);
            isConnect = true;
        }
    }

    /**
     * Releases what onResume acquires: the video surface, the serial port and the Wi-Fi receiver.
     * It also records the pause time and turns gravity control off.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Stores mode 2 on every pause, so the next onCreate's slidercurrent starts in mode 2
        // whatever ModeListener saved.
        userInfo.edit().putInt("values", 2).apply();

        // Read back in onRestart to measure the length of the pause.
        pauseTimeText = df.format(new Date());
        Log.e("onRestart", "*****" + pauseTimeText);

        // Detached while paused; onResume sets it again.
        camera_mgr.set_video_view(null);
        if (CameraManage.connect_status) {
            camera_mgr.closeSerial();
        }
        if (isConnect) {
            unregisterReceiver(wifistatereceiver);
            isConnect = false;
        }
        // Ends the accelerometer input and puts back both sticks, their labels and all press keys,
        // as GravityListener's off branch does.
        if (gravitybool) {
            acc.endGravity();
            gravitybool=false;
            pressViewVisible();
            show2.setVisibility(View.VISIBLE);
            upr.setVisibility(View.VISIBLE);
            leftr.setVisibility(View.VISIBLE);
            show1.setVisibility(View.VISIBLE);
            upl.setVisibility(View.VISIBLE);
            leftl.setVisibility(View.VISIBLE);
            mMiddleThro_Grivity.setVisibility(View.GONE);
            gravity.setImageResource(R.drawable.gravity_off);
        }

    }

    /**
     * Cancels the send loop (unless tracking or remote), stops recording, and shuts down the stick
     * views and the static AirSld timer. It then unhooks this activity from CameraManage so no
     * listener, context or surface of a finished screen remains there; super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        System.out.println("--------LiveActivity onDestroy--------");
        if (timersend!=null && mTimerTask !=null) {
            if (!isTrack && !isRemote) {
                timersend.cancel();
                timersend = null;
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }
        if (camera_mgr.record_status()) camera_mgr.stopRecord();
        show1.exitSld();
        show2.exitSld();
        // mTimer is static on AirSld, so cancelling it affects every AirSld view.
        AirSld.mTimer.cancel();
        camera_mgr.set_live_listener(null);
        camera_mgr.setContext(null);
        camera_mgr.set_video_view(null);
        super.onDestroy();
    }

    /**
     * Looks up every view by id; all other setup reads these fields, so this has to run first in
     * onCreate.
     */
    public void initView() {
        vga = (ImageView) findViewById(R.id.vga);
        wholelayout = (FrameLayout) findViewById(R.id.wholelayout);

        d3layout = (LinearLayout) findViewById(R.id.vrlayout);
        landing = (ImageView) findViewById(R.id.landing);
        takeoff = (ImageView) findViewById(R.id.takeoff);
        show1 = (AirSld) findViewById(R.id.show1);
        show2 = (AirSld) findViewById(R.id.show2);
        upl=(TextView) findViewById(R.id.upl);
        leftl=(TextView) findViewById(R.id.leftl);
        upr=(TextView) findViewById(R.id.upr);
        leftr=(TextView) findViewById(R.id.leftr);
        track = (ImageView) findViewById(R.id.track);
        up_left = (ImageView) findViewById(R.id.left_up_img);
        down_left = (ImageView) findViewById(R.id.left_down_img);
        rotation_left = (ImageView) findViewById(R.id.left_left_img);
        rotation_rigth = (ImageView) findViewById(R.id.left_right_img);
        up_right = (ImageView) findViewById(R.id.turnup_right_img);
        down_rigth = (ImageView) findViewById(R.id.turndown_right_img);
        turnleft_rigth = (ImageView) findViewById(R.id.turnleft_right_img);
        turnright_rigth = (ImageView) findViewById(R.id.turnright_right_img);

        up_left_ll = (RelativeLayout) findViewById(R.id.left_up_ll);
        down_left_ll = (RelativeLayout) findViewById(R.id.left_down_ll);
        rotation_left_ll = (RelativeLayout) findViewById(R.id.left_left_ll);
        rotation_rigth_ll = (RelativeLayout) findViewById(R.id.left_right_ll);
        up_right_ll = (RelativeLayout) findViewById(R.id.turnup_right_ll);
        down_rigth_ll = (RelativeLayout) findViewById(R.id.turndown_right_ll);
        turnleft_rigth_ll = (RelativeLayout) findViewById(R.id.turnleft_right_ll);
        turnright_rigth_ll = (RelativeLayout) findViewById(R.id.turnright_right_ll);

        mMiddleThro_Grivity = (ImageView) findViewById(R.id.middle_grivtiybg);
        linearlayout = (LinearLayout) findViewById(R.id.aircraftlayout);
        mainlayout = (FrameLayout) findViewById(R.id.mainlayout);
        d3 = (ImageView) findViewById(R.id.d3);
        photo = (ImageView) findViewById(R.id.take_photo);
        record = (ImageView) findViewById(R.id.record);
        turnup = (ImageView) findViewById(R.id.turnup);
        speed = (ImageView) findViewById(R.id.speed2);
        stop = (ImageView) findViewById(R.id.stop);
        back = (ImageView) findViewById(R.id.back);
        resettune = (ImageView) findViewById(R.id.resettune);
        hide = (ImageView) findViewById(R.id.hide);
        files = (ImageView) findViewById(R.id.files);

        gravity = (ImageView) findViewById(R.id.gravity);
        wifi = (ImageView) findViewById(R.id.wifi);
        head = (ImageView) findViewById(R.id.head);
        mode = (ImageView) findViewById(R.id.mode);

        record_time = (TextView) findViewById(R.id.record_time);

        video_view = (SurfaceView) findViewById(R.id.sView);
        video_view_r = (SurfaceView) findViewById(R.id.sView_r);

        package1 = (Seekbar_package) findViewById(R.id.package1);
        package2 = (Seekbar_package) findViewById(R.id.package2);
        package3 = (Seekbar_package) findViewById(R.id.package3);
        package4 = (Seekbar_package) findViewById(R.id.package4);

    }

    /**
     * FrameLayout params with left and top margins; a width or height of 0 keeps WRAP_CONTENT.
     * Doubles are truncated toward zero, so 19.8 becomes 19. Callers that pass WRAP_CONTENT (-2)
     * write that same value back.
     */
    private FrameLayout.LayoutParams setlayout(double paramx, double paramy, double width, double height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (paramx), (int) (paramy), 0, 0);
        if (width!=0) params.width=(int) width;
        if (height!=0) params.height=(int) height;
        return params;
    }

    /**
     * Same as setlayout for a child of a RelativeLayout; callers add CENTER_IN_PARENT so the image
     * sits in the middle of its touch container.
     */
    private RelativeLayout.LayoutParams setlayoutPress(double paramx, double paramy, double width, double height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (paramx), (int) (paramy), 0, 0);
        if (width!=0) params.width=(int) width;
        if (height!=0) params.height=(int) height;
        return params;
    }

    /**
     * Places and sizes every control as fractions of the screen, traced below for a 1920 x 1080
     * screen at density 2. The top bar is 108 px high and its icons 172 px wide (108 x 1.6,
     * truncated). Each stick area is 540 px, and the press-key containers are placed so each
     * image's outer edge lines up with an edge of its stick area.
     */
    public void viewLocation(){
        ViewGroup.LayoutParams paramslinear=linearlayout.getLayoutParams();
        paramslinear.height=(int) (0.1*Y);
        ViewGroup.LayoutParams paramsDThree=d3.getLayoutParams();
        paramsDThree.width=(int) (0.1*Y*1.6);
        ViewGroup.LayoutParams paramsPhoto=photo.getLayoutParams();
        paramsPhoto.width=(int) (0.1*Y*1.6);
        ViewGroup.LayoutParams paramsRecord=record.getLayoutParams();
        paramsRecord.width=(int) (0.1*Y*1.6);
        ViewGroup.LayoutParams paramsTurnUp=turnup.getLayoutParams();
        paramsTurnUp.width=(int) (0.1*Y*1.6);
        ViewGroup.LayoutParams paramsSpeed=speed.getLayoutParams();
        paramsSpeed.width=(int) (0.1*Y*1.6);
        ViewGroup.LayoutParams paramsBack=back.getLayoutParams();
        paramsBack.width=(int) (0.1*Y*1.6);
        ViewGroup.LayoutParams paramsVga=vga.getLayoutParams();
        paramsVga.width=(int) (0.1*Y*1.6);

        float density = getResources().getDisplayMetrics().density;//屏幕密度
        // A fixed 30 px, not scaled by density.
        double padding = 30;

        // Icon box 0.12Y wide and 1.6 times less in height: 129.6 x 81 at Y = 1080.
        double imageViewWidth = 0.12 * Y;
        double imageViewHeight = 0.12*Y/1.6;
        double recordtopmargin = Y*0.05;
        // Clock at 1% of the width (19 px) and 30 px plus 5% of the height above the bottom: 1080
        // - 30 - 54 = 996.
        FrameLayout.LayoutParams paramsRecordTime = setlayout((int) (0.01*X), Y-padding-recordtopmargin, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
        record_time.setLayoutParams(paramsRecordTime);
        int pagerwidth = X*2/5;
        int pagerleftmargin = (X-pagerwidth)/2;
        double bottommargin = Y-imageViewHeight;
        setlayout(pagerleftmargin, (int) (Y-15-recordtopmargin-Y*0.35/1.5), pagerwidth, (int) (Y*0.15));

        // 40 dp converted to pixels with rounding: density 2 gives 80.5, truncated to 80.
        int setheightpadding = (int) (40*density+0.5f);

        double landingwidth = 0.07*X;
        double landingheight = 0.14*Y;

        FrameLayout.LayoutParams	landing_params = new FrameLayout.LayoutParams((int) (landingwidth), (int) (landingheight));
        // Horizontally centred at X/2 minus half its 7% width (960 - 67.2 = 892 at X = 1920), with
        // its top at 67% of the height (723).
        landing_params.setMargins((int) (X/2-0.07*X/2),(int) (Y-0.15*Y-Y*0.18), 0, 0);
        landing.setLayoutParams(landing_params);

        FrameLayout.LayoutParams	takeoff_params = new FrameLayout.LayoutParams((int) (landingwidth), (int) (landingheight));
        // Same column as landing, with its top at half the height.
        takeoff_params.setMargins((int) (X/2-0.07*X/2),Y/2, 0, 0);
        takeoff.setLayoutParams(takeoff_params);

        // Gravity sits one icon height above the clock line; resettune sits one more icon height
        // plus 1% of the height above that.
        FrameLayout.LayoutParams paramsgravity = setlayout(0.01*X,Y-padding-recordtopmargin-Y*0.12/1.6, imageViewWidth, imageViewHeight);//set gravity layoutparams
        gravity.setLayoutParams(paramsgravity);

        FrameLayout.LayoutParams paramsresettune = setlayout((int) (0.01*X),(int) (Y-padding-recordtopmargin-Y*0.12/1.6*2-Y*0.01), imageViewWidth, imageViewHeight);//set resettune layoutparams
        resettune.setLayoutParams(paramsresettune);

        // Right-hand column at 1920 - 19.2 - 129.6 = 1771 from the left. Wifi is in the bottom row
        // (top at Y minus one icon height, 999), and files one row plus 1% above it.
        FrameLayout.LayoutParams paramsFiles = setlayout(X-0.01*X-0.12*Y, bottommargin-imageViewHeight-0.01*Y, imageViewWidth, imageViewHeight);//sett files layoutparams
        files.setLayoutParams(paramsFiles);

        FrameLayout.LayoutParams paramsWifi = setlayout(X-0.01*X-0.12*Y, bottommargin, imageViewWidth, imageViewHeight);//set wifi layoutparams
        wifi.setLayoutParams(paramsWifi);

        // head, mode and track form a bottom row at 38%, 46% and 54% of the width, each 95% of the
        // icon width.
        FrameLayout.LayoutParams paramshead = setlayout(0.38*X,bottommargin,imageViewWidth*0.95,imageViewHeight);
        head.setLayoutParams(paramshead);

        FrameLayout.LayoutParams paramsMode = setlayout(0.46*X, bottommargin, imageViewWidth*0.95, imageViewHeight);//setmode
        mode.setLayoutParams(paramsMode);
        track.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams paramsTrack = setlayout(0.54*X, bottommargin, imageViewWidth*0.95, imageViewHeight);//set track layoutparams
        track.setLayoutParams(paramsTrack);

        //video view
        video_view.getLayoutParams().width = X;
        // Full-screen video until D3Listener shrinks it.
        video_view.getLayoutParams().height = Y;

        FrameLayout.LayoutParams paramsR = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Right-eye rectangle 0.36X by 0.639Y, with top 0.195Y and left 0.523X. D3Listener puts
        // the left eye at 0.117X, so the two end 0.046X apart, symmetric about the centre.
        paramsR.setMargins((int) (X-0.117*X-0.36*X), (int) (0.195*Y), (int) (0.117*X), (int) (Y-0.639*Y-0.195*Y));
        paramsR.width=(int) (0.36*X);
        paramsR.height=(int) (0.639*Y);
        video_view_r.setLayoutParams(paramsR);

        FrameLayout.LayoutParams paramsPackage1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // package1 near the right edge: at density 2, 190 dp is 380 px, so its left margin is 1920
        // - 190 - 40 - 10 = 1680 and its top 1080 x 2.8 / 6 - 20 = 484.
        paramsPackage1.setMargins(X-(int) (190*density+0.5f)/2-setheightpadding/2-10, (int) (Y*2.8/6-setheightpadding/4), -X, 0);
        package1.setLayoutParams(paramsPackage1);

        // package2 and package3 sit 15 px plus 40 dp above the bottom; package4 is shifted left
        // past the edge by the same 40 dp.
        FrameLayout.LayoutParams paramsPackage2= setlayout((int) (0.1*X), Y-15-setheightpadding, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        package2.setLayoutParams(paramsPackage2);

        FrameLayout.LayoutParams paramsPackage3 = setlayout((int) (0.5*X+0.02*X*2+0.14*Y), Y-15-setheightpadding, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        package3.setLayoutParams(paramsPackage3);

        //package4
        FrameLayout.LayoutParams paramsPackage4= setlayout(-(setheightpadding),  (int) (Y*2.8/6-setheightpadding/4), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        package4.setLayoutParams(paramsPackage4);

        //	show1 show2
        double keyHeight =  (int) (0.09*Y);
        // Key sizes are truncated to whole pixels but kept as doubles: 0.09 x 1080 = 97.2 becomes
        // 97 and 0.045 x 1080 = 48.6 becomes 48. Text-shaped keys are 46.656 x 86.4.
        double keyWidth =  (int) (0.045*Y);
        double textHeight = 0.08*Y;
        double textWidth = 0.54*textHeight;

        // Integer division, so Y = 1081 also gives 540.
        size = Y/2;
        // Labels above the sticks start at 80% of margintop (216 for margintop 270).
        double Ltopmargin = margintop*0.8;
        // Touch container for each key, 1.5 key heights wide and 1.8 text heights tall (145.5 x
        // 155.52), larger than the image it centres.
        double Rlayoutwidth = (keyHeight*1.5);
        double Rlayoutheight = (textHeight*1.8);
        // Left and right containers are vertically centred on the screen: 540 - 77.76 = 462.24.
        double rtopmarign = (Y/2-Rlayoutheight/2.0);
        // The top container is placed so its centred image, keyWidth tall, starts exactly at
        // margintop: its centre is 216.24 + 77.76 = 294 = 270 + 48/2. The bottom container mirrors
        // this so its image ends at margintop + size.
        double toplayoutmargin = margintop-(Rlayoutheight-keyWidth)/2.0;
        double bottomlayoutmargin = margintop+size-Rlayoutheight/2.0-keyWidth/2.0;
        // Offset that puts a textWidth-wide image, centred in its container, flush with the stick
        // area's left edge: (145.5 - 46.656) / 2 = 49.42.
        double sidepadding = (Rlayoutwidth-textWidth)/2.0;

        // Container centred horizontally over the left stick area: 211.2 + 270 - 72.75 = 408.45.
        double show1_leftmargin = X*0.11+size/2.0f-Rlayoutwidth/2.0;

        // The right stick area starts at 60% of the width.
        double show2_left = X*0.6;
        double show2_leftmargin = show2_left+size/2.0f-Rlayoutwidth/2.0;

        // Stop shares landing's column and sits at margintop.
        FrameLayout.LayoutParams paramstop = setlayout((int) (X/2-0.07*X/2), margintop,(int) (0.07*X), (int) (0.14*Y));
        stop.setLayoutParams(paramstop);
        // show1 is size by Y/2 and show2 further down is size by size; both numbers come from Y/2.
        FrameLayout.LayoutParams paramsshow1	= setlayout(0.11*X, margintop, size, Y/2);
        show1.setLayoutParams(paramsshow1);
        // Y*7/100 and Y*7/200 use integer arithmetic: Y = 1080 gives 75 and 37.
        FrameLayout.LayoutParams paramsupl	= setlayout(0.11*X+(size-Y*7/100)/2.0f,Ltopmargin, FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        upl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Y*0.035));
        upl.setGravity(Gravity.CENTER);
        upl.setLayoutParams(paramsupl);
        FrameLayout.LayoutParams paramsleftl = setlayout(0.41*X, (int) (margintop+(size-Y*7/200)/2.0f), FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        leftl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Y*0.035));
        leftl.setGravity(Gravity.CENTER);
        leftl.setLayoutParams(paramsleftl);
        //LeftTView
        RelativeLayout.LayoutParams paramsrollLeftT=setlayoutPress(0, 0, keyHeight, keyWidth);
        paramsrollLeftT.addRule(RelativeLayout.CENTER_IN_PARENT);
        up_left.setLayoutParams(paramsrollLeftT);
        
        FrameLayout.LayoutParams paramsrollLeftTLL=setlayout(show1_leftmargin,toplayoutmargin,Rlayoutwidth,Rlayoutheight);
        up_left_ll.setLayoutParams(paramsrollLeftTLL);
        //LeftLView
        paramsRation_left=setlayoutPress(0, 0, textWidth, textHeight);
        paramsRation_left.addRule(RelativeLayout.CENTER_IN_PARENT);
        rotation_left.setLayoutParams(paramsRation_left);     
        
        FrameLayout.LayoutParams paramsrollLeftLLL=setlayout(marginleft-sidepadding,rtopmarign,Rlayoutwidth,Rlayoutheight);
        
        rotation_left_ll.setLayoutParams(paramsrollLeftLLL);
        //LeftRView
        paramsRation_right=setlayoutPress(0, 0, textWidth, textHeight); 
        paramsRation_right.addRule(RelativeLayout.CENTER_IN_PARENT);
        rotation_rigth.setLayoutParams(paramsRation_right);
        
        // Container placed so its centred image ends at the stick area's right edge, with its
        // centre at marginleft + size - textWidth/2.
        FrameLayout.LayoutParams paramsrollLeftRLL=setlayout(marginleft+size-Rlayoutwidth/2.0-textWidth/2.0, rtopmarign,Rlayoutwidth,Rlayoutheight);
        
        rotation_rigth_ll.setLayoutParams(paramsrollLeftRLL);
        //LeftBView
        RelativeLayout.LayoutParams paramsrollLeftB=setlayoutPress(0, 0, keyHeight, keyWidth);
        paramsrollLeftB.addRule(RelativeLayout.CENTER_IN_PARENT);
        down_left.setLayoutParams(paramsrollLeftB);
        
        FrameLayout.LayoutParams paramsrollLeftBLL=setlayout(show1_leftmargin,bottomlayoutmargin,Rlayoutwidth,Rlayoutheight);
        
        down_left_ll.setLayoutParams(paramsrollLeftBLL);
        /* right*/
        //rightTView
        RelativeLayout.LayoutParams paramsrollrigthT=setlayoutPress(0, 0, keyHeight, keyWidth);
        paramsrollrigthT.addRule(RelativeLayout.CENTER_IN_PARENT);
        up_right.setLayoutParams(paramsrollrigthT);
        
        FrameLayout.LayoutParams paramsrollrigthTLL=setlayout(show2_leftmargin,toplayoutmargin,Rlayoutwidth,Rlayoutheight);
        up_right_ll.setLayoutParams(paramsrollrigthTLL);
        //rightLView
        paramsTurnRigthL=setlayoutPress(0, 0, textWidth, textHeight);
        paramsTurnRigthL.addRule(RelativeLayout.CENTER_IN_PARENT);
        turnleft_rigth.setLayoutParams(paramsTurnRigthL);
        
        // Same placement rules as the left stick, measured from show2_left.
        FrameLayout.LayoutParams paramsrollrigthLLL=setlayout(show2_left-sidepadding,rtopmarign,Rlayoutwidth,Rlayoutheight);
        turnleft_rigth_ll.setLayoutParams(paramsrollrigthLLL);
        //rightRView
        RelativeLayout.LayoutParams paramsrollrigthR=setlayoutPress(0, 0, textWidth, textHeight);
        paramsrollrigthR.addRule(RelativeLayout.CENTER_IN_PARENT);
        turnright_rigth.setLayoutParams(paramsrollrigthR);
        
        FrameLayout.LayoutParams paramsrollrigthRLL=setlayout(show2_left+size-Rlayoutwidth/2.0-textWidth/2.0,rtopmarign,Rlayoutwidth,Rlayoutheight);
        turnright_rigth_ll.setLayoutParams(paramsrollrigthRLL);
        //rightBView
        RelativeLayout.LayoutParams paramsrollrigthB=setlayoutPress(0, 0, keyHeight, keyWidth);
        paramsrollrigthB.addRule(RelativeLayout.CENTER_IN_PARENT);
        down_rigth.setLayoutParams(paramsrollrigthB);

        FrameLayout.LayoutParams paramsrollrigthBLL=setlayout(show2_leftmargin,bottomlayoutmargin,Rlayoutwidth,Rlayoutheight);
        down_rigth_ll.setLayoutParams(paramsrollrigthBLL);

//	  	show1 show2
        FrameLayout.LayoutParams paramsshow2	= setlayout(show2_left,  margintop, size, size);
        show2.setLayoutParams(paramsshow2);

        // Right labels: upr a little right of the top key's container, leftr three text heights
        // left of the right stick area.
        FrameLayout.LayoutParams paramsupr	= setlayout(show2_leftmargin+(float) (Y*0.035),Ltopmargin, FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);

        upr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Y*0.035));

        upr.setGravity(Gravity.CENTER);

        upr.setLayoutParams(paramsupr);

        FrameLayout.LayoutParams paramsleftr = setlayout(show2_left-(Y*0.035*3),(int) (margintop+(size-Y*7/200)/2.0f), FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        leftr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(Y*0.035));
        leftr.setGravity(Gravity.CENTER);
        leftr.setLayoutParams(paramsleftr);

    }

    /**
     * Blocking HTTP GET with a 5 s connect timeout. It returns the body decoded as UTF-8 only for
     * response code 200, and null for any other code or an IOException. It is called only from the
     * worker thread started for CONNECTED.
     */
    private String getHtml(String url) {
        String result = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL mUrl = new URL(url);
            conn = (HttpURLConnection) mUrl
                    .openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            // The first getResponseCode call sends the request; the second returns the same code
            // without a new request.
            System.out.println("connection.getResponseCode() = "
                    + conn.getResponseCode());
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                byte[] data = read(is);

                result = new String(data, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also closes a response stream that read left open on an error.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks until read returns -1 (end of
     * stream), then closes it.
     */
    private byte[] read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = -1;
        while ((len = is.read(buf)) != -1) {
            out.write(buf, 0, len);
        }

        is.close();
        return out.toByteArray();
    }

    /**
     * Static so the static timer helpers can post to it; it stays null until the first onCreate,
     * and every post assumes an instance has been created.
     */
    public static Handler UI_Handler = null;

    /**
     * Click handler for head, resettune, speed2, track and turnup; other ids fall through. Each
     * toggle flips its flag, updates its icon and sets the value that sendMessage adds into the
     * frame.
     */
    public void onClickFunc(View v) {
        switch (v.getId()) {
            case R.id.head:
                headbool =!headbool;
                if (headbool) {
                    Data7_7head=128;
                    head.setImageResource(R.drawable.head_press);
                }else{
                    Data7_7head=0;
                    head.setImageResource(R.drawable.head_off);
                }
                break;
            case R.id.resettune:
                // Trims are stored as 32 each and the seek bars reloaded. The button stays
                // disabled while byte 8 carries 32 for 3 s; then a runnable posted to this
                // UI-thread Handler clears it.
                resettune.setEnabled(false);
                resettune.setImageResource(R.drawable.resettune_press);
                userInfocount.edit().putInt("elev",32).commit();
                userInfocount.edit().putInt("rudd",32).commit();
                userInfocount.edit().putInt("aile",32).commit();
                package1.initView();
                package2.initView();
                package3.initView();
                package4.initView();
                Data8_5tinyreset = 32;
                Runnable runnable1 = new Runnable(){
                    public void run() {
                        resettune.setEnabled(true);
                        resettune.setImageResource(R.drawable.resettune_off);
                        Data8_5tinyreset = 0;
                    }
                };
                new Handler().postDelayed(runnable1, 3000);
                break;
            case R.id.speed2:
                speedbool =!speedbool;
                if (speedbool) {
                    Data5_7speed=128;
                    speed.setImageResource(R.drawable.highspeed);
                }else{
                    Data5_7speed=0;
                    speed.setImageResource(R.drawable.lowspeed);
                }
                break;
            case R.id.track:
                // isTrack becomes true and TrackActivity opens; clicking again only clears the
                // flag.
                isTrack = !isTrack;
                if (isTrack) {
                    Intent intent = new Intent(this, TrackActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
                }
                break;
            case R.id.turnup:
                // Roll can be armed only while throttle is above 0. Arming puts 64 into byte 4 and
                // starts a 3 s timer whose TIME_TURNUP message disarms it; clicking again disarms
                // at once.
                if (AirSld.thro > 0) {
                    turnupbool =!turnupbool;
                    if (turnupbool) {
                        Data4_6rollover=64;
                        turnup.setImageResource(R.drawable.turnup_press);
                        StartTurnupTimer();
                    }else{
                        StopTurnupTimer();
                        Data4_6rollover=0;
                        turnup.setImageResource(R.drawable.turnup_off);
                    }
                }
                 break;

        }
    }

    /**
     * Starts the frame loop on a new static Timer: the first frame goes out at once, then one
     * every 40 ms. Each frame is built from the current static stick and flag values and written
     * with serialWrite on the timer thread. onResume calls this only when timersend is null.
     */
    public void sendMessage() {
        timersend = new Timer();
        timersend.schedule(mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Throttle is sent as is; the cast keeps the low 8 bits, so 200 goes out as 0xC8.
                targets[0] = (byte) AirSld.thro;
                // Elevator folds around 128: 200 gives 72, 100 gives 155, and exactly 128 stays
                // 128.
                if(AirSld.elev>128) targets[1]= (byte) (AirSld.elev-128);
                else if(AirSld.elev<128) targets[1]= (byte) (255-AirSld.elev);
                else {
                    targets[1]= (byte) (AirSld.elev);
                }
                // Rudder and aileron keep values of 128 and above and mirror lower ones: 64 gives
                // 63, 36 gives 91, 0 gives 127.
                if (AirSld.rudd>=128) {
                    targets[2]=(byte) (AirSld.rudd);

                }else{
                    targets[2]=(byte) (127-AirSld.rudd);
                }
                if (AirSld.aile>=128) {
                    targets[3]=(byte) (AirSld.aile);

                }else{
                    targets[3]=(byte) (127-AirSld.aile);
                }

                // The 32 is always present; armed roll adds 64, for 96.
                targets[4]=(byte) ((Data4_6rollover+32)&0xff);

                // + binds tighter than &, so the whole sum is masked to 8 bits: a trim of 20 plus
                // speed 128 gives 148.
                targets[5] = (byte) (getSeekbarValue(Seekbar_package.elev)+Data5_6mode+Data5_7speed & 0xff);

                targets[6] = (byte) (getSeekbarValue(Seekbar_package.rudd)+Data6_6photo+Data6_7record & 0xff);

                targets[7] = (byte) (getSeekbarValue(Seekbar_package.aile)+Data7_6takeoff+Data7_7head & 0xff);
                // Flag pulses add up: tiny reset 32 plus landing 8 gives 40.
                targets[8] = (byte) (Data8_5tinyreset+Data8_4onestop+Data8_3landing);
                // checksum: XOR of bytes 0..8 plus 85
                targets[9] = (byte) ((targets[0] ^ targets[1] ^ targets[2] ^ targets[3] ^ targets[4] ^ targets[5] ^ targets[6] ^ targets[7] ^ targets[8]) + 85);

                // For the checksum byte, the XOR of sign-extended bytes has the same low 8 bits as
                // the XOR of the raw bytes, and the cast keeps only those bits after adding 85. An
                // XOR of 0xF0 gives 240 + 85 = 325, sent as 69.
                camera_mgr.serialWrite(targets, targets.length);

            }
        }, 0, 20*2);
    }
    /*slider string*/
    private void slidercurrent() {
        // Applies the stored stick mode (default 2). Mode 1 labels the left stick fb and the right
        // stick throttle, and configures trim bars 2 to 4. Mode 2 swaps those two labels and
        // configures bars 1 to 3. Any other stored value changes nothing.
        System.out.println("******************滑块初始化****************");
        selectmode=userInfo.getInt("values",2);
        if (selectmode==1) {
            Data5_6mode=0;
            show1.mode=3;
            show2.mode=4;
            upl.setText(R.string.fb);
            upr.setText(R.string.throttle);
            leftr.setText(R.string.lr);
            leftl.setText(R.string.lrside);
            mode.setImageResource(R.drawable.mode1);
            package2.setmode=2;
            package3.setmode=3;
            package4.setmode=4;
            package2.initView();
            package3.initView();
            package4.initView();
        }
        if (selectmode==2) {
            Data5_6mode=0;
            show1.mode=2;
            show2.mode=1;
            upl.setText(R.string.throttle);
            upr.setText(R.string.fb);
            leftr.setText(R.string.lr);
            leftl.setText(R.string.lrside);
            mode.setImageResource(R.drawable.mode2);
            package1.setmode=1;
            package2.setmode=2;
            package3.setmode=3;
            package1.initView();
            package2.initView();
            package3.initView();
        }
    }

    /**
     * Centres all four channels at 128 and draws both knobs in the middle of their areas, at (size
     * - radius) / 2 on each axis: size 540 with radius 60 gives 240.
     */
    private void initcurrent2() {
        AirSld.elev = 128;
        AirSld.rudd = 128;
        AirSld.thro = 128;
        AirSld.aile = 128;

        show1.currentY = (size-show1.radius)/2;
        show1.currentX = (size-show1.radius)/2;
        show1.postInvalidate();

        show2.currentY = (size-show1.radius)/2;
        show2.currentX = (size-show1.radius)/2;
        show2.postInvalidate();

        if(show1.mode==2||show1.mode==3){
            show1.currentY = (size-show1.radius)/2;
            show1.currentX = (size-show1.radius)/2;
            show1.postInvalidate();
        }
        if(show2.mode==1||show1.mode==4){
            show2.currentY = (size-show1.radius)/2;
            show2.currentX = (size-show1.radius)/2;
            show2.postInvalidate();
        }
    }

    /**
     * Re-centres one knob after a mode switch: show1 when its mode is 2 or 3, otherwise show2 when
     * its mode is 1 or 4. Because of the else-if, at most one knob moves; in mode 2 show1.mode is
     * 2, so show2 stays where it was.
     */
    private void othercurrent2() {
        if(show1.mode==2||show1.mode==3){
            show1.currentY = (size-show2.radius)/2;
            show1.currentX = (size-show1.radius)/2;
            show1.postInvalidate();
        }
        else if(show2.mode==1||show2.mode==4){
            show2.currentY = (size-show1.radius)/2;
            show2.currentX = (size-show1.radius)/2;
            show2.postInvalidate();
        }
    }

    /**
     * One-shot: a TIME_TURNUP message is posted to UI_Handler from the timer's thread 3000 ms
     * after the call.
     */
    public static void StartTurnupTimer() {
        turnuptimer = new Timer();
        turnuptimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = TIME_TURNUP;
                UI_Handler.sendMessage(message);
            }
        }, 3000);
    }

    /**
     * Cancels the last armed timer, also when turnupbool is already cleared.
     */
    public static void StopTurnupTimer() {
        if (turnuptimer != null) {
            turnuptimer.cancel();
        }
    }

    /** 开启定时器 **/
    public static void StartTimerTask() {
        // Counters restart at 00:00, and the first tick comes after 1 s. After 65 ticks sec is 5
        // and min 1, shown as 01:05.
        sec = 0;
        min = 0;
        s = null;
        m = null;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sec++; //每隔1秒就让 sec 自增
                if(sec == 60) {
                    sec = 0;
                    min++;

                    // When sec wraps for the sixtieth time, min becomes 60 and stopRecord is
                    // called from the timer thread.
                    if (min == 60) {
                        camera_mgr.stopRecord();
                    }
                }
                m = "" + min;
                s = "" + sec;

                if(sec < 10) {
                    s = "0" + sec;
                }

                if (min < 10) {
                    m = "0" + min;
                }
                // While isTrack is set, the tick goes out on the default EventBus as
                // MyApplication.TIMEFLAG instead of to UI_Handler.
                if (isTrack) {
                    EventBus.getDefault().post(MyApplication.TIMEFLAG);
                } else {
                    Message message = new Message();
                    message.what = TIME_UPDATE;
                    UI_Handler.sendMessage(message);
                }
            }

        }, 1000, 1000);
    }

    /** 停止定时器 **/
    public static void StopTimerTask(){
        // A cancelled timer cannot be reused, so the next start makes a new one; with no timer
        // ever made this does nothing.
        if(timer != null) timer.cancel();
    }

    /*重力隐藏滑块*/
    public void gravityHideSilder() {
        // Hides the stick and labels that the gravity overlay replaces: the right ones in mode 2,
        // the left ones in mode 1.
        if (selectmode==2){
            show2.setVisibility(View.GONE);
            upr.setVisibility(View.GONE);
            leftr.setVisibility(View.GONE);
        }else if (selectmode==1) {
            show1.setVisibility(View.GONE);
            upl.setVisibility(View.GONE);
            leftl.setVisibility(View.GONE);
        }
    }

    /*组合键横滚*/
    public void keyPressturnup() {
        // Called when a key that drives elevator or aileron goes down. If roll is armed, the 3 s
        // timeout is cancelled and roll is cleared 200 ms later instead; isTimeout keeps repeated
        // presses within those 200 ms from scheduling further clears.
        if (turnupbool) {
            Runnable runnable2 = new Runnable(){
                public void run() {
                    Data4_6rollover=0;
                    turnup.setImageResource(R.drawable.turnup_off);
                    turnupbool =false;
                    isTimeout = false;
                }
            };
            if (!StartActivity.isTimeout) {
                StartActivity.isTimeout = true;
                    StopTurnupTimer();
                    // new Handler() binds to the calling thread's looper; the touch handlers run
                    // on the UI thread, so the runnable does too.
                    new Handler().postDelayed(runnable2, 200);
            }
        }
    }

    /*隐藏状态*/
    public void allViewHide() {
        // Hides the sticks, labels, trim bars 1 to 3 and the side buttons; package4, landing and
        // the 3D, photo, record and vga controls keep their visibility.
        show1.setVisibility(View.GONE);
        show2.setVisibility(View.GONE);
        leftl.setVisibility(View.GONE);
        upl.setVisibility(View.GONE);
        leftr.setVisibility(View.GONE);
        upr.setVisibility(View.GONE);
        package1.setVisibility(View.GONE);
        package2.setVisibility(View.GONE);
        package3.setVisibility(View.GONE);
        speed.setVisibility(View.GONE);
        gravity.setVisibility(View.GONE);
        files.setVisibility(View.GONE);
        wifi.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        resettune.setVisibility(View.GONE);
        stop.setVisibility(View.GONE);
        mode.setVisibility(View.GONE);
        head.setVisibility(View.GONE);
        turnup.setVisibility(View.GONE);
        takeoff.setVisibility(View.GONE);
        stop.setVisibility(View.GONE);
        track.setVisibility(View.GONE);

    }

    /**
     * Shows exactly the set of views that allViewHide hides.
     */
    public void allViewVisible(){
        /***********   show state start  *****************/
        track.setVisibility(View.VISIBLE);
        show1.setVisibility(View.VISIBLE);
        show2.setVisibility(View.VISIBLE);
        leftl.setVisibility(View.VISIBLE);
        upl.setVisibility(View.VISIBLE);
        leftr.setVisibility(View.VISIBLE);
        upr.setVisibility(View.VISIBLE);
        package1.setVisibility(View.VISIBLE);
        package2.setVisibility(View.VISIBLE);
        package3.setVisibility(View.VISIBLE);
        speed.setVisibility(View.VISIBLE);
        gravity.setVisibility(View.VISIBLE);
        files.setVisibility(View.VISIBLE);
        wifi.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        resettune.setVisibility(View.VISIBLE);
        mode.setVisibility(View.VISIBLE);
        head.setVisibility(View.VISIBLE);
        turnup.setVisibility(View.VISIBLE);
        takeoff.setVisibility(View.VISIBLE);
        stop.setVisibility(View.VISIBLE);
    }

    /**
     * Inverts trim values up to 31 as 32 - value, capped at 31, and passes larger ones through: 0
     * and 1 give 31, 10 gives 22, 31 gives 1, and 40 stays 40.
     */
    public int getSeekbarValue(int value) {
        if (value<=31) {
            value = 31-value+1;
            if (value>31) {
                value=31;
            }
        }
        return value;
    }

    /**
     * Toggles all controls. Showing them again re-applies the gravity layout if gravity is on:
     * mode 2 keeps the left key group, any other mode the right group, and the replaced stick is
     * hidden again.
     */
    class HideListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!hideswitch) {
                allViewHide();
                pressViewHide();
                hide.setImageResource(R.drawable.hide_press);
                if (gravitybool) {
                    mMiddleThro_Grivity.setVisibility(View.GONE);
                }
                hideswitch = true;
            } else {
                allViewVisible();
                hide.setImageResource(R.drawable.hide_off);
                if (selectmode==2) {
                    if (gravitybool) {
                        gravityPressKeyState();
                        mMiddleThro_Grivity.setVisibility(View.VISIBLE);
                        gravityHideSilder();
                    } else {
                        pressViewVisible();
                    }
                }else if (gravitybool) {
                    	gravityPressKeyState1();
            			mMiddleThro_Grivity.setVisibility(View.VISIBLE);
            			gravityHideSilder();
    		    }else{
    		    pressViewVisible();
                }
                hideswitch = false;
            }
        }
    }

    /**
     * Swaps mode 1 and mode 2 unless gravity is on; mode 1 shows package4 in place of package1.
     */
    class ModeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.e("view clic", "mode:" + selectmode);
            if (!gravitybool) {
                if (selectmode == 1) {
                    Log.e("view clic", "---1-");
                    // The new mode is stored before slidercurrent runs, because slidercurrent
                    // reads it back from userInfo.
                    userInfo.edit().putInt("values", 2).commit();
                    package4.setVisibility(View.GONE);
                    package1.setVisibility(View.VISIBLE);
                    slidercurrent();
                    othercurrent2();
                    mode.setImageResource(R.drawable.mode2);
                } else if (selectmode == 2) {
                    userInfo.edit().putInt("values", 1).commit();
                    Log.e("view clic", "---2-");
                    package4.setVisibility(View.VISIBLE);
                    package1.setVisibility(View.GONE);
                    slidercurrent();
                    othercurrent2();
                    mode.setImageResource(R.drawable.mode1);
                }
            } else {
                Toast.makeText(StartActivity.this, "Please turn off the gravity and try again!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Turns gravity control on or off. When on, an overlay half the screen wide and Y - 30 -
     * 0.075Y tall (969 at Y = 1080) covers the right half in mode 2 or the left half in mode 1,
     * replacing that stick. When off, the sticks, labels and all press keys come back.
     */
    class GravityListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A new Accelerate is made on each click, in both branches.
            acc = new Accelerate(StartActivity.this);
            if (!gravitybool) {
                mMiddleThro_Grivity.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(	X/2, (int) (Y-30-0.12*Y/1.6));
                if (selectmode == 2) {
                    mParams.setMargins(X/2, 0, 0, 0);
                    gravityPressKeyState();
                } else if (selectmode == 1) {
                    mParams.setMargins(0, 0, 0, 0);
                    gravityPressKeyState1();
                }
                gravityHideSilder();
                mMiddleThro_Grivity.setLayoutParams(mParams);
                if (selectmode==2) {
                    mMiddleThro_Grivity.setBackgroundResource(R.drawable.gravity_press_use_en);
                }else{
                    mMiddleThro_Grivity.setBackgroundResource(R.drawable.gravity_press_use_en1);
                }
                mMiddleThro_Grivity.setOnTouchListener(new mMiddleThroOnTouchListener());
                gravitybool = true;
            } else {
                gravitybool = false;
                pressViewVisible();
                show2.setVisibility(View.VISIBLE);
                upr.setVisibility(View.VISIBLE);
                leftr.setVisibility(View.VISIBLE);
                show1.setVisibility(View.VISIBLE);
                upl.setVisibility(View.VISIBLE);
                leftl.setVisibility(View.VISIBLE);
                mMiddleThro_Grivity.setVisibility(View.GONE);
                gravity.setImageResource(R.drawable.gravity_off);
            }
        }
    }
    
    /**
     * ACTION_DOWN calls startGravity and shows the pressed gravity icon; ACTION_UP calls
     * endGravity and restores the icon. GravityListener has already set gravitybool, so
     * ACTION_DOWN reuses its Accelerate.
     */
    class mMiddleThroOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (gravitybool == false) {
                    acc = new Accelerate(StartActivity.this);
                }
                acc.startGravity();
                gravity.setImageResource(R.drawable.gravity_press);
                gravitybool = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (gravitybool == true) {
                    acc.endGravity();
                }
                System.out.println("@@@@@@@@@@end gravity*********************");
                gravity.setImageResource(R.drawable.gravity_off);
            }
            return false;
        }

    }
    
    /**
     * Landing pulse: 8 in frame byte 8 for 1 s, with takeoff cleared at once; the delayed runnable
     * restores the icon and clears the value. &= 0 simply sets the field to 0.
     */
    class OneLandingKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Data8_3landing |= 8;
            Data7_6takeoff &= 0;
            landing.setImageResource(R.drawable.landing_sel);
            Runnable runnable5 = new Runnable() {
                public void run() {
                    landing.setImageResource(R.drawable.landing_nor);
                    Data8_3landing &= 0;
                }
            };
            new Handler().postDelayed(runnable5, 1000);
        }
    }
    
    /**
     * Toggles the split 3D view while connected; without a connection the click does nothing. On:
     * the main surface shrinks to the left-eye rectangle that mirrors video_view_r, the background
     * turns black, and set_3dview is told. Off: full-screen MATCH_PARENT video and the loginbg
     * background return.
     */
    class D3Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (CameraManage.connect_status) {
                if (!selectd3) {
                    wholelayout.setBackgroundColor(getResources().getColor(R.color.black));

                    video_view.getLayoutParams().width = (int) (0.36*X);
                    video_view.getLayoutParams().height = (int) (0.639*Y);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) (0.117 * X), (int) (0.195 * Y),
                            (int) (X - 0.117 * X - 0.36 * X),
                            (int) (Y - 0.639 * Y - 0.195 * Y));
                    video_view.setLayoutParams(params);

                    camera_mgr.set_3dview(video_view);

                    video_view_r.setVisibility(View.VISIBLE);
                    d3.setImageResource(R.drawable.d3_press);
                    selectd3 = true;
                } else {
                    wholelayout.setBackgroundResource(R.drawable.loginbg);

                    video_view.getLayoutParams().width = X;
                    video_view.getLayoutParams().height = Y;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    video_view.setLayoutParams(params);

                    camera_mgr.set_3dview(video_view);

                    video_view_r.setVisibility(View.GONE);
                    d3.setImageResource(R.drawable.d3_off);
                    selectd3 = false;
                }
            }
        }
    }

    /**
     * Long press on stop: 16 in byte 8 for 1 s and takeoff cleared. Returning true consumes the
     * long press, so no click follows it.
     */
    class LandingLister implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            stop.setImageResource(R.drawable.btnstop_sel);
            Data7_6takeoff =0;
            Data8_4onestop = 16;

            Runnable runnable = new Runnable(){
                public void run() {
                    stop.setImageResource(R.drawable.btnstop_nor);
                    Data8_4onestop = 0;
                }
            };
            new Handler().postDelayed(runnable, 1000);
            return true;
        }
    }

    /**
     * Takeoff pulse: 64 in byte 7 for 1 s, with landing cleared at once.
     */
    class TakeOffListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Data7_6takeoff |= 64;
            Data8_3landing &= 0;
            takeoff.setImageResource(R.drawable.takeoff_sel);
            Runnable runnable4 = new Runnable(){
                public void run() {
                    takeoff.setImageResource(R.drawable.takeoff_nor);
                    Data7_6takeoff &= 0;
                }
            };
            new Handler().postDelayed(runnable4, 1000);
        }
    }

    /*组合键控制*/
    class PressKeyLeftTTouch implements View.OnTouchListener {
        /**
         * Left top key, driving elevator in mode 1 and throttle in mode 2: press sets 219 at once
         * and 127 after 1 s of holding; release cancels the hold timer and sets 64. Mode 1 also
         * ends an armed roll through keyPressturnup.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event re-shows the press keys unless gravity is on, and makes both sticks
            // non-focusable and non-clickable.
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("***************  1-96  selectmode==***************************"
                            + selectmode);
                    mPressLeftTTimer = new Timer();
                    if(selectmode == 1){
                        AirSld.elev = mShortPressMax;
                        keyPressturnup();
                    }
                    else if(selectmode == 2){
                        AirSld.thro = mShortPressMax;
                        System.out.println("***************  1-96  thro==***************************"
                                + AirSld.thro);
                    }
                    mPressLeftTTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if(selectmode == 1){
                                AirSld.elev =Max;
                            }
                            else if(selectmode == 2){
                                AirSld.thro =Max;
                            }
                        }
                    }, MPRESSTIME); //MPRESSTIME后执行
                    break;
                case MotionEvent.ACTION_UP:
                    mPressLeftTTimer.cancel();
                    if(selectmode == 1){
                        AirSld.elev =Middle;
                    }
                    else if(selectmode == 2){
                        AirSld.thro =Middle;
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Left bottom key, the downward counterpart: 36 at once, 0 after 1 s, 64 on release; mode 1
     * also calls keyPressturnup.
     */
    class PressKeyLeftBTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("***************  1-32  selectmode==***************************"
                            + selectmode);

                    if(selectmode == 1){
                        AirSld.elev = mShortPressmin;
                        keyPressturnup();
                    }
                    else if(selectmode == 2){
                        AirSld.thro = mShortPressmin;
                    }
                    mPressLeftBTimer = new Timer();
                    mPressLeftBTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if(selectmode == 1){
                                AirSld.elev =Min;
                                Log.e("StartActivity", " time elev==**********" + AirSld.elev);
                            }
                            else if(selectmode == 2){
                                AirSld.thro =Min;
                                Log.e("StartActivity", " time thro==**********" + AirSld.thro);
                            }
                        }
                    }, MPRESSTIME); //MPRESSTIME后执行
                    break;
                case MotionEvent.ACTION_UP:
                    System.out.println("*************action up left*********************");
                    mPressLeftBTimer.cancel();
                    if(selectmode == 1){
                        AirSld.elev = Middle;
                    }
                    else if(selectmode == 2){
                        AirSld.thro = Middle;
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Left-left key: rudder 36 at once, 0 after 1 s, 64 on release, in either mode.
     */
    class PressKeyLeftLTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPressLeftLTimer = new Timer();
                    mPressLeftLTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            AirSld.rudd = Min;
                        }
                    }, MPRESSTIME); //MPRESSTIME后执行
                    AirSld.rudd = mShortPressmin;
                    break;
                case MotionEvent.ACTION_UP:
                    mPressLeftLTimer.cancel();
                    AirSld.rudd = Middle;
                    break;
            }
            return false;
        }
    }

    /**
     * Left-right key: rudder 219 at once, 127 after 1 s, 64 on release, in either mode.
     */
    class PressKeyLeftRTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPressLeftRTimer = new Timer();
                    mPressLeftRTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            AirSld.rudd  = Max;
                        }
                    }, MPRESSTIME);//MPRESSTIME后执行
                    AirSld.rudd  = mShortPressMax;
                    break;
                case MotionEvent.ACTION_UP:
                    mPressLeftRTimer.cancel();
                    AirSld.rudd = Middle;
                    break;
            }
            return false;
        }
    }

    /**
     * Right top key: throttle in mode 1, elevator in mode 2 (which also calls keyPressturnup);
     * 219, then 127 after 1 s, then 64 on release. Unlike the other press keys, it does not
     * re-show the keys or change the sticks' focus and click state.
     */
    class PressKeyRigthTTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPressRigthTTimer = new Timer();
                    mPressRigthTTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if(selectmode == 1){
                                AirSld.thro = Max;
                            }
                            else if(selectmode == 2){
                                AirSld.elev = Max;
                            }
                        }
                    }, MPRESSTIME); //MPRESSTIME后执行
                    if(selectmode == 1){
                        AirSld.thro = mShortPressMax;
                    }
                    else if(selectmode == 2){
                        AirSld.elev = mShortPressMax;
                        keyPressturnup();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mPressRigthTTimer.cancel();
                    if(selectmode == 1){
                        AirSld.thro = Middle;
                    }
                    else if(selectmode == 2){
                        AirSld.elev = Middle;
                    }
                    break;
            }
            return false;
        }
    }
    /**
     * Right bottom key: throttle in mode 1, elevator in mode 2 with keyPressturnup; 36, then 0
     * after 1 s, then 64 on release.
     */
    class PressKeyRigthBTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPressRigthBTimer = new Timer();
                    mPressRigthBTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if(selectmode == 1){
                                AirSld.thro =Min;
                                System.out.println("StartActivity thro 0-32");
                            }
                            else if(selectmode == 2){
                                AirSld.elev =Min;
                            }
                        }
                    }, MPRESSTIME); //MPRESSTIME后执行

                    if(selectmode == 1){
                        AirSld.thro = mShortPressmin;
                    }
                    else if(selectmode == 2){
                        AirSld.elev = mShortPressmin;
                        keyPressturnup();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mPressRigthBTimer.cancel();
                    if(selectmode == 1){
                        AirSld.thro = Middle;
                    }
                    else if(selectmode == 2){
                        AirSld.elev = Middle;
                    }
                    break;
            }
            return false;
        }
    }
    /**
     * Right-left key: aileron 36 at once, 0 after 1 s, 64 on release; it calls keyPressturnup in
     * either mode.
     */
    class PressKeyRigthLTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPressRigthLTimer = new Timer();
                    mPressRigthLTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            AirSld.aile = Min;
                        }
                    }, MPRESSTIME); //MPRESSTIME后执行
                    AirSld.aile = mShortPressmin;
                    keyPressturnup();
                    break;
                case MotionEvent.ACTION_UP :
                    mPressRigthLTimer.cancel();
                    AirSld.aile = Middle;
                    break;
            }
            return false;
        }
    }
    /**
     * Right-right key: aileron 219 at once, 127 after 1 s, 64 on release; it calls keyPressturnup
     * in either mode.
     */
    class PressKeyRigthRTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPressRigthRTimer = new Timer();
                    mPressRigthRTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            AirSld.aile = Max;
                        }
                    }, MPRESSTIME); //MPRESSTIME后执行
                    AirSld.aile = mShortPressMax;
                    keyPressturnup();
                    break;
                case MotionEvent.ACTION_UP :
                    mPressRigthRTimer.cancel();
                    AirSld.aile = Middle;
                    break;
            }
            return false;
        }
    }
}
