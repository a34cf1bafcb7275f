/*
 * Runs the flight screen for a remote-controlled aircraft. It shows the board's live video from
 * the LogicWiFi singleton, lays out two sticks, eight press keys, four trim bars and function
 * buttons, and sends a 10-byte control frame every 40 ms. onCreate binds the views (initView),
 * sizes them from the screen (viewLocation), loads the stick mode (slidercurrent, initcurrent2),
 * attaches listeners (initSource) and starts playback with its callbacks (initWifi); onResume then
 * starts sending unless remote mode is on. Press-key listeners and their hold timers write the
 * static AirSld channel values and the Data* flag fields, and the send timer's thread reads them
 * into targets. onPause ends recording and gravity control; onDestroy stops sending, detaches
 * callbacks, stops playback and unregisters the Wi-Fi receiver.
 */
package com.bravelin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.lgEyeView;
import com.renberio.symago.FileManageSys;
import com.zenvevan.utils.SmartConfig;
import com.bravelin.Accelerate;
import com.bravelin.AirSld;
import com.bravelin.R;
import com.bravelin.Seekbar_package;
import com.bravelin.WifiStateReceiver;
import com.bravelin.haktoys.DrawingWithBezier;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NewStartActivity extends BaseActivity implements LogicWiFi.CallbackConnectStateListener, LogicWiFi.CallbackStreamListener, LogicWiFi.CallbackParametersListener {

    /**
     * Delay in milliseconds before a held press key moves its channel from the short-press value
     * to full deflection (Min or Max). Each ACTION_DOWN schedules its own one-shot timer with this
     * delay, so a tap shorter than 1000 ms only ever sends the short-press value.
     */
    private static final int MPRESSTIME = 1000;
    private static final String TAG = "newStartActivity";
    /**
     * Name of the private SharedPreferences file that onCreate opens into mFirstPrefence.
     */
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    /*Data7 bit 6-bit7 Takeoff && Landing byte*/
    public int Data7_6takeoff;
    /**
     * Set to 0x10 by a long press on stop and cleared 2000 ms later; it is summed into targets[8]
     * with the landing and trim-reset flags.
     */
    public int Data8_4onestop;
    /**
     * 0x80 while the head toggle is on, otherwise 0; added into targets[7]. It is static, so
     * initSource resets it to 0 for each new screen.
     */
    public static int Data7_7head;
    /**
     * 0x40 while turnup is active. sendMessage adds 0x20 to it, so targets[4] is 0x60 while it is
     * set and 0x20 otherwise.
     */
    public static int Data4_6rollover;
    /*------------------------------------------------------------------------------*/
    public static final int TIME_TURNUP = 101;
    /**
     * Width of screen
     */
    private int X = MyApplication.width;
    /**
     * Height of screen
     */
    private int Y = MyApplication.height;
    /**
     * Static so the static StartTurnupTimer can post to it. It is created in onCreate on the main
     * thread, so onCreate must have run before a turnup timer fires.
     */
    public static Handler UI_Handler;
    /**
     * top title
     */
    private LinearLayout linearlayout;
    /**
     * middle layout
     */
    private FrameLayout mainlayout, wholelayout;
    private ImageView d3, photo, record, stop, landing, takeoff, tra_mid;
    /**
     * Static so static paths such as UI_Handler's turnup reset can reach them. Each onCreate
     * rebinds them to the newest screen's views.
     */
    public static ImageView head, trackball, turnup, vga;
    /**
     * Guide preferences
     */
    private SharedPreferences mFirstPrefence;
    private TextView record_time;
    private LinearLayout d3layout, trackrate_layout;
    private ImageView speed, files, gravity;
    private ImageView hide, back, wifi;
    private ImageView resettune;
    /**
     * Track Button
     */
    private ImageView track;
    /**
     * Short-press values for the press keys: 36 is 92 below Middle and 219 is 91 above it. After
     * MPRESSTIME the hold timer replaces them with Min or Max.
     */
    private final int mShortPressmin = 36;
    private final int mShortPressMax = 219;
    /**
     * Read once, when the activity object is constructed, from MainActivity.mRemotePreferen key
     * "mRemote" (default true). When true, the on-screen controls are hidden, no press-key
     * listeners are attached, and onResume does not start sending frames.
     */
    boolean isRemote = MainActivity.mRemotePreferen.getBoolean("mRemote", true);
    /**
     * Channel range used by the press keys: 0 to 255, with 128 as the released center value.
     */
    private int Max = 255;
    private int Middle = 128;
    private int Min = 0;
    private ImageView up_left, down_left, rotation_left, rotation_rigth, up_right, down_rigth, turnleft_rigth, turnright_rigth;
    private RelativeLayout up_left_ll, down_left_ll, rotation_left_ll, rotation_rigth_ll, up_right_ll, down_rigth_ll, turnleft_rigth_ll, turnright_rigth_ll;
    /**
     * Labels around the two sticks. slidercurrent chooses their texts from the mode, and
     * viewLocation places them relative to show1 and show2.
     */
    public static TextView upl, leftl, upr, leftr;
    /**
     * show1 sits at 0.11*X and show2 at 0.6*X, both starting at margintop. slidercurrent gives
     * each a mode number, and initcurrent2 and othercurrent2 recenter their knobs.
     */
    public static AirSld show1, show2;
    /**
     * 摇杆大小
     */
    public static float size;


    static {
        // Runs when the class is loaded, so MyApplication.width and height must already be set by
        // then. On a 1920x1080 screen this gives marginleft 211.2, textSize 54 and margintop 270
        // (integer division of 1080 / 4).
        marginleft = MyApplication.width * 0.11;
        textSize = (float) (MyApplication.height * 0.05);
        margintop = MyApplication.height / 4;
        isTrack = false;
        isTimeout = false;
    }

    /**
     * left / right side margin
     */
    public static double marginleft;
    /**
     * up / donw labels's margin
     */
    public static double margintop;
    /**
     * Either 1 or 2, loaded from preference "values" in slidercurrent. In mode 1 the right
     * vertical keys drive thro and the left vertical keys drive elev; in mode 2 these are swapped.
     * The horizontal keys drive rudd on the left and aile on the right in both modes.
     */
    public static int selectmode;
    public static boolean setheightbool;
    public static boolean speedbool;
    public static boolean headbool;
    public static boolean turnupbool = false;
    public static int turnupcount;
    public static double textSize;
    /**
     * True while the track drawing view is shown. back then leaves track mode instead of closing,
     * and stopSendMsg keeps the send timer alive.
     */
    public static boolean isTrack = false;
    /**
     * recTimer refreshes the record clock. Each press key owns its own hold timer, created on
     * ACTION_DOWN and cancelled on ACTION_UP.
     */
    private Timer recTimer, mPressLeftBTimer, mPressLeftLTimer, mPressLeftRTimer, mPressLeftTTimer, mPressRigthBTimer, mPressRigthLTimer ,mPressRigthRTimer, mPressRigthTTimer;
    /**
     * timersend is null whenever no frames are being sent. sendMessage and onResume test for null,
     * so only one send timer runs at a time. turnuptimer holds the latest 3000 ms turnup timer.
     */
    public static Timer turnuptimer, timersend;
    /**
     * Set while keyPressturnup's 200 ms release is pending, so repeated key presses post only one
     * release.
     */
    public static boolean isTimeout = false;
    private String videoName;
    private ImageView mMiddleThro_Grivity;
    private LogicWiFi logicWiFi;
    public static String s;
    public static WifiInfo wifiInfo;
    /**
     * The 10-byte control frame. The send timer's thread rebuilds it every 40 ms and hands it to
     * SendCtrlData; the same static array is reused for every frame.
     */
    public static byte[] targets = new byte[10];
    Accelerate acc;
    private lgEyeView video_view;
    private lgEyeView video_view_r;
    /**
     * Points to the most recently created screen; assigned in onCreate.
     */
    public static NewStartActivity instance;
    /**
     * Trim bars. slidercurrent sets their setmode, and sendMessage reads Seekbar_package.elev,
     * rudd and aile when it builds bytes 5 to 7.
     */
    private Seekbar_package package1, package2, package3, package4;
    //Data5
    private int Data5_6mode;
    /**
     * 0x80 while high speed is selected, otherwise 0; added into targets[5].
     */
    private int Data5_7speed;
    //Data6
    private int Data6_6photo;
    private int Data6_7record;
    //Data8
    private int Data8_3landing;
    /**
     * 0x20 for 3000 ms after the trim-reset button is pressed; summed into targets[8].
     */
    private int Data8_5tinyreset;
    private ImageView mainbg;
    TimerTask mTimerTask;
    /**
     * True once the gravity button has switched gravity mode on. The sensor itself is started and
     * stopped by touches on mMiddleThro_Grivity.
     */
    private boolean gravitybool;
    SharedPreferences userInfo;
    SharedPreferences userInfocount;
    IntentFilter filter;
    private WifiStateReceiver wifistatereceiver = null;
    /**
     * True while the hide button has hidden the controls; HideListener flips it.
     */
    private boolean hideswitch = false;
    private ImageView mode;
    /**
     * Track speed step, limited to 0..2. Translate_Time is (rate + 2) * 2.3, so 0, 1 and 2 give
     * 4.6, 6.9 and 9.2.
     */
    private int rate = 0;
    DrawingWithBezier newtrackview;
    /**
     * Starts false, so the first changeVga call takes the VGA branch.
     */
    private boolean isVga = false;
    /**
     * When true, CallbackStream draws every frame into both video views, for side-by-side viewing.
     */
    private boolean d3bool = false;

    /**
     * Tracks whether wifistatereceiver is registered, so register and unregister each happen only
     * once. It does not track the board connection.
     */
    private boolean isConnect = false;


    /**
     * GUI
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on while this screen is showing.
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_start);
        instance = this;
        // Created on the main thread, so handleMessage runs on the UI thread. That lets it change
        // the turnup image even though TIME_TURNUP is sent from a Timer thread.
        UI_Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == TIME_TURNUP) {
                    StopTurnupTimer();
                    Data4_6rollover = 0;
                    turnup.setImageResource(R.drawable.turnup_off);
                    turnupbool = false;
                }
            }
        };
        // Must run before any layout or listener code, because every view field is null until
        // initView binds it.
        initView();

        // The top bar takes 10% of the height, and each top-bar button is 1.6 times that wide. On
        // a 1080-pixel height this gives a 108-pixel bar and 172-pixel buttons.
        ViewGroup.LayoutParams paramslinear = linearlayout.getLayoutParams();
        paramslinear.height = (int) (0.1 * Y);

        ViewGroup.LayoutParams paramsDThree = d3.getLayoutParams();
        paramsDThree.width = (int) (0.1 * Y * 1.6);

        ViewGroup.LayoutParams paramsPhoto = photo.getLayoutParams();
        paramsPhoto.width = (int) (0.1 * Y * 1.6);

        ViewGroup.LayoutParams paramsRecord = record.getLayoutParams();
        paramsRecord.width = (int) (0.1 * Y * 1.6);

        ViewGroup.LayoutParams paramsTurnUp = turnup.getLayoutParams();
        paramsTurnUp.width = (int) (0.1 * Y * 1.6);

        ViewGroup.LayoutParams paramsSpeed = speed.getLayoutParams();
        paramsSpeed.width = (int) (0.1 * Y * 1.6);

        ViewGroup.LayoutParams paramsBack = back.getLayoutParams();
        paramsBack.width = (int) (0.1 * Y * 1.6);

        ViewGroup.LayoutParams paramsVga = vga.getLayoutParams();
        paramsVga.width = (int) (0.1 * Y * 1.6);

        // Sizes the top bar and buttons again, then positions every other view from X and Y.
        viewLocation();


        // "test_info" holds the stick mode under "values". The default preferences hold the trim
        // values that the reset button rewrites.
        userInfo = getSharedPreferences("test_info", Context.MODE_PRIVATE);
        userInfocount = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());

        // slidercurrent must run first: it sets show1.mode and show2.mode, which initcurrent2
        // checks before centering the knobs.
        slidercurrent();
        initcurrent2();
        // Remote mode keeps only back, wifi, files and the 3D toggle visible. D3Listener is
        // attached only on this path.
        if (isRemote) {
            hide.setVisibility(View.GONE);
            allViewHide();
            pressViewHide();
            back.setVisibility(View.VISIBLE);
            wifi.setVisibility(View.VISIBLE);
            files.setVisibility(View.VISIBLE);
            hide.setImageResource(R.drawable.hide_press);
            d3layout.setVisibility(View.VISIBLE);
            d3.setVisibility(View.VISIBLE);
            d3.setOnClickListener(new D3Listener());
        } else {
            // gravitybool still has its default false here, because initSource has not run yet.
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
        }
        mFirstPrefence = getSharedPreferences(KEY_GUIDE_ACTIVITY, MODE_PRIVATE);

        // Snapshot of the current Wi-Fi connection, taken once when the screen is created.
        wifiInfo = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // The receiver is given the wifi icon and listens for signal-strength and Wi-Fi state
        // changes. onDestroy unregisters it only when isConnect is true.
        wifistatereceiver = new WifiStateReceiver(this, wifi);
        filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        if (isConnect == false) {
            registerReceiver(wifistatereceiver, filter);
            isConnect = true;
        }

        // initSource resets the flags and attaches the button and press-key listeners. initWifi
        // comes last because it starts playback and registers callbacks that draw into views,
        // which must already exist.
        initSource();
        initWifi();
    }

    public void stopSendMsg() {
        // Sending is disabled on the board object first. The timer itself is cancelled only
        // outside track and remote mode.
        logicWiFi.EnableSendData = false;
        if (timersend != null && mTimerTask != null) {
            if (!isTrack && !isRemote) {
                timersend.cancel();
                timersend = null;
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }
    }

    private void initSource() {
        // Clears all toggles, so the first frame carries no speed, head, turnup or gravity state.
        setheightbool = false;
        speedbool = false;
        headbool = false;
        turnupbool = false;
        gravitybool = false;

        gravity.setOnClickListener(new GravityListener());
        hide.setOnClickListener(new HideListener());
        mode.setOnClickListener(new ModeListener());

        // Zeroes every flag that sendMessage adds into bytes 4 to 8. Data5_6mode is set later by
        // slidercurrent.
        Data5_7speed = 0;
        Data6_6photo = 0;
        Data6_7record = 0;
        Data7_6takeoff = 0;
        Data7_7head = 0;
        Data4_6rollover = 0;
        Data8_3landing = 0;

        // Press keys are live only in touch-control mode. In remote mode their layouts keep no
        // touch listener.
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

    private void initView() {
        // Binds every view field to the activity_start layout. All later layout and listener code
        // depends on these being non-null.
        trackball = (ImageView) findViewById(R.id.newtrackball);
        trackrate_layout = (LinearLayout) findViewById(R.id.newtrackrate_layout);
        tra_mid = (ImageView) findViewById(R.id.newtra_mid);
        newtrackview = (DrawingWithBezier) findViewById(R.id.newtrackview);
        vga = (ImageView) findViewById(R.id.vga);
        wholelayout = (FrameLayout) findViewById(R.id.wholelayout);
        landing = (ImageView) findViewById(R.id.landing);
        takeoff = (ImageView) findViewById(R.id.takeoff);
        show1 = (AirSld) findViewById(R.id.show1);
        show2 = (AirSld) findViewById(R.id.show2);
        upl = (TextView) findViewById(R.id.upl);
        leftl = (TextView) findViewById(R.id.leftl);
        upr = (TextView) findViewById(R.id.upr);
        leftr = (TextView) findViewById(R.id.leftr);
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
        d3layout = (LinearLayout) findViewById(R.id.vrlayout);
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
        video_view = (lgEyeView) findViewById(R.id.newSview);
        video_view_r = (lgEyeView) findViewById(R.id.new3dview);
        package1 = (Seekbar_package) findViewById(R.id.package1);
        package2 = (Seekbar_package) findViewById(R.id.package2);
        package3 = (Seekbar_package) findViewById(R.id.package3);
        package4 = (Seekbar_package) findViewById(R.id.package4);
        mainbg = (ImageView) findViewById(R.id.mainbg);


    }

    /**
     * create new FrameLayout.params
     */
    private FrameLayout.LayoutParams setlayout(double x, double y, double lp, double rp) {
        // Margins are measured from the parent's top-left corner and truncated to int, e.g. 211.9
        // becomes 211. A size of 0 keeps WRAP_CONTENT. Callers passing -2 get the same result,
        // because -2 is the value of WRAP_CONTENT.
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins((int) x, (int) y, 0, 0);
        if (lp != 0) {
            layoutparams.width = (int) lp;
        }
        if (rp != 0) {
            layoutparams.height = (int) rp;
        }
        return layoutparams;
    }

    /**
     * 摇杆背景图，不是摇杆
     */
    private RelativeLayout.LayoutParams setlayoutPress(double x, double y, double lp, double rp) {
        // Same rules as setlayout but for RelativeLayout children. Callers pass 0, 0 and then add
        // CENTER_IN_PARENT, so only the width and height matter.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins((int) x, (int) y, 0, 0);
        if (lp != 0) {
            layoutparams.width = (int) lp;
        }
        if (rp != 0) {
            layoutparams.height = (int) rp;
        }
        return layoutparams;
    }

    RelativeLayout.LayoutParams paramsRation_left;
    RelativeLayout.LayoutParams paramsRation_right;
    RelativeLayout.LayoutParams paramsTurnRigthL;

    public void viewLocation() {
        // Examples below use a 1920x1080 screen, giving X = 1920 and Y = 1080.
        ViewGroup.LayoutParams paramslinear = linearlayout.getLayoutParams();
        paramslinear.height = (int) (0.1 * Y);

        ViewGroup.LayoutParams paramsDThree = d3.getLayoutParams();
        paramsDThree.width = (int) (0.1 * Y * 1.6);

        ViewGroup.LayoutParams paramsPhoto = photo.getLayoutParams();
        paramsPhoto.width = (int) (0.1 * Y * 1.6);

        ViewGroup.LayoutParams paramsRecord = record.getLayoutParams();
        paramsRecord.width = (int) (0.1 * Y * 1.6);

        ViewGroup.LayoutParams paramsTurnUp = turnup.getLayoutParams();
        paramsTurnUp.width = (int) (0.1 * Y * 1.6);

        ViewGroup.LayoutParams paramsSpeed = speed.getLayoutParams();
        paramsSpeed.width = (int) (0.1 * Y * 1.6);

        ViewGroup.LayoutParams paramsBack = back.getLayoutParams();
        paramsBack.width = (int) (0.1 * Y * 1.6);

        ViewGroup.LayoutParams paramsStop = stop.getLayoutParams();
        paramsStop.width = (int) (0.1 * Y * 1.6);


        // Density converts dp to pixels: 40 dp at density 3 becomes (int)(120.5) = 120.
        final float scale = this.getResources().getDisplayMetrics().density;
        // Record clock at the bottom-left: x = 0.01*X, y = Y - 30 - 0.05*Y, i.e. 19 and 996 on
        // 1920x1080.
        FrameLayout.LayoutParams paramsRecordTime = setlayout(0.01 * X, Y - 30 - 0.05 * Y, -2, -2);
        record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize));
        record_time.setLayoutParams(paramsRecordTime);

        // Landing button is 0.07*X by 0.14*Y, horizontally centered: 134x151 at x = 960 - 67.2
        // (892), y = 1080 - 162 - 194.4 (723). X / 2 is integer division.
        FrameLayout.LayoutParams paramslanding = new FrameLayout.LayoutParams((int) (0.07 * X), (int) (0.14 * Y));
        paramslanding.setMargins((int) (X / 2 - 0.07 * X / 2), (int) (Y - 0.15 * Y - 0.18 * Y), 0, 0);
        landing.setLayoutParams(paramslanding);

        FrameLayout.LayoutParams paramstakeoff = new FrameLayout.LayoutParams((int) (0.07 * X), (int) (0.14 * Y));
        // Takeoff uses the same size and x, with its top at half the height (540).
        paramstakeoff.setMargins((int) (X / 2 - 0.07 * X / 2), Y / 2, 0, 0);
        takeoff.setLayoutParams(paramstakeoff);

        // params2 / 1.6 is the height of the small bottom buttons: 129.6 / 1.6 = 81. That puts
        // gravity at y = 1080 - 30 - 54 - 81 = 915.
        double params2 = 0.12 * Y;
        FrameLayout.LayoutParams paramsgravity = setlayout(0.01 * X, Y - 30 - 0.05 * Y - params2 / 1.6, 0.12 * Y, params2 / 1.6);
        gravity.setLayoutParams(paramsgravity);

        // Reset-trim sits one button height plus 0.01*Y above gravity: y = 823.2.
        FrameLayout.LayoutParams paramsresettune = setlayout(0.01 * X, Y - 30 - 0.05 * Y - params2 / 1.6 * 2 - 0.01 * Y, 0.12 * Y, 0.12 * Y / 1.6);
        resettune.setLayoutParams(paramsresettune);

        // Files and wifi are stacked at the right edge: x = X - 0.01*X - 0.12*Y = 1771.2, with y =
        // 907.2 for files and 999 for wifi.
        FrameLayout.LayoutParams paramsFiles = setlayout(X - 0.01 * X - 0.12 * Y, Y - params2 / 1.6 - params2 / 1.6 - 0.01 * Y, 0.12 * Y, 0.12 * Y / 1.6);
        files.setLayoutParams(paramsFiles);

        FrameLayout.LayoutParams paramsWifi = setlayout(X - 0.01 * X - 0.12 * Y, Y - params2 / 1.6, 0.12 * Y, 0.12 * Y / 1.6);
        wifi.setLayoutParams(paramsWifi);

        int width = (int) (40 * scale + 0.5f);
        // Head, mode and track share the bottom row at 0.38, 0.46 and 0.54 of X (729.6, 883.2,
        // 1036.8), each 123 wide and 81 high.
        FrameLayout.LayoutParams paramshead = setlayout(0.38 * X, Y - params2 / 1.6, 0.12 * Y * 0.95, 0.12 * Y / 1.6);
        head.setLayoutParams(paramshead);

        FrameLayout.LayoutParams paramsMode = setlayout(0.46 * X, Y - params2 / 1.6, 0.12 * Y * 0.95, 0.12 * Y / 1.6);
        mode.setLayoutParams(paramsMode);

        track.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams paramsTrack = setlayout(0.54 * X, Y - params2 / 1.6, 0.12 * Y * 0.95, 0.12 * Y / 1.6);
        track.setLayoutParams(paramsTrack);

        // The main video fills the screen unless D3Listener splits it.
        video_view.getLayoutParams().width = X;
        video_view.getLayoutParams().height = Y;
        FrameLayout.LayoutParams paramsR = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The right-eye view is 0.36*X by 0.639*Y, with its left edge at X - 0.117*X - 0.36*X
        // (1004 on 1920) and its top at 0.195*Y (210). D3Listener mirrors it on the left at
        // 0.117*X.
        paramsR.setMargins((int) (X - 0.117 * X - 0.36 * X), (int) (Y * 0.195), (int) (0.117 * X), (int) (Y - Y * 0.639 - Y * 0.195));
        paramsR.width = (int) (0.36 * X);
        paramsR.height = (int) (0.639 * Y);
        video_view_r.setLayoutParams(paramsR);


        FrameLayout.LayoutParams paramsPackage1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The 190 dp term is integer-divided by 2. At density 3 this gives 570 / 2 = 285, so
        // packageWidth = 1920 - 285 - 60 - 10 = 1565.
        int packageWidth = X - (int) (190 * scale + 0.5f) / 2 - width / 2 - 10;
        paramsPackage1.setMargins(packageWidth, (int) (Y * 2.8 / 6 - width / 4), -X, 0);
        package1.setLayoutParams(paramsPackage1);

        // Trim bars 2 and 3 sit 15 pixels plus the 40 dp width above the bottom edge. Bar 4 starts
        // off the left edge, at -width.
        FrameLayout.LayoutParams paramsPackage2 = setlayout((int) (0.1 * X), Y - 15 - width, -2, -2);
        package2.setLayoutParams(paramsPackage2);


        FrameLayout.LayoutParams paramsPackage3 = setlayout((int) (X * 0.5 + 0.02 * X * 2 + Y * 0.14), Y - 15 - width, -2, -2);
        package3.setLayoutParams(paramsPackage3);

        FrameLayout.LayoutParams paramsPackage4 = setlayout(-width, (int) (Y * 2.8 / 6 - width / 4), -2, -2);
        package4.setLayoutParams(paramsPackage4);

        // Press-key images: vertical keys are 97x48 (0.09*Y by 0.045*Y). Horizontal keys are 46.7
        // wide and 86.4 high (defsize * 0.54 by defsize). Each sits in a 145.5 by 155.5 touch area
        // (sldbgsize by bgrepresent).
        int show3size = (int) (0.09 * Y);
        int show2size = (int) (0.045 * Y);

        double defsize = 0.08 * Y;

        double showImgsize = defsize * 0.54;

        double sldbgsize = 1.5 * show3size;

        double bgrepresent = defsize * 1.8;

        size = Y / 2;

        // Label row and key-row origins: modelabelsize 216, beginpos (horizontal keys) 540 - 77.76
        // = 462.24, beginpos2 (top keys) 270 - 53.76 = 216.24, beginpos3 (bottom keys) 270 + 540 -
        // 77.76 - 24 = 708.24.
        double modelabelsize = margintop * 0.8;

        double sizerepresent2 = (bgrepresent - show2size) / 2;

        double beginpos = Y / 2 - bgrepresent / 2;

        double beginpos2 = margintop - sizerepresent2;

        double beginpos3 = margintop + size - bgrepresent / 2 - show2size / 2.0;
        // startx centers the vertical key areas under the left stick: 211.2 + 270 - 72.75 =
        // 408.45.
        double startx = X * 0.11 + size / 2 - sldbgsize / 2;

        // In normal mode stop sits at the top of the stick row, centered like landing and takeoff.
        // Track mode moves it.
        FrameLayout.LayoutParams paramstop = setlayout(X / 2 - 0.07 * X / 2, margintop, 0.07 * X, 0.14 * Y);
        stop.setLayoutParams(paramstop);
        // show1 is size wide and Y / 2 high, i.e. 540x540.
        FrameLayout.LayoutParams paramsShow1 = setlayout(0.11 * X, margintop, size, Y / 2);
        show1.setLayoutParams(paramsShow1);
        // Y * 7 / 100 is integer division (75 for 1080), so upl's x is 211.2 + (540 - 75) / 2 =
        // 443.7.
        FrameLayout.LayoutParams paramsupl = setlayout(0.11 * X + (size - Y * 7 / 100) / 2.0F, modelabelsize, -2, -2);
        upl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.035 * Y));
        upl.setGravity(Gravity.CENTER);
        upl.setLayoutParams(paramsupl);

        // leftl's y is margintop + (540 - 37) / 2 = 521.5, truncated to 521. Here Y * 7 / 200
        // truncates 37.8 to 37.
        FrameLayout.LayoutParams paramsleftl = setlayout(0.41 * X, (int) (margintop + (size - Y * 7 / 200) / 2.0F), -2, -2);
        leftl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.035 * Y));
        leftl.setGravity(Gravity.CENTER);
        leftl.setLayoutParams(paramsleftl);

        RelativeLayout.LayoutParams paramsLeftT = setlayoutPress(0, 0, show3size, show2size);
        paramsLeftT.addRule(RelativeLayout.CENTER_IN_PARENT);
        up_left.setLayoutParams(paramsLeftT);

        FrameLayout.LayoutParams paramsLeftlt = setlayout(startx, beginpos2, sldbgsize, bgrepresent);
        up_left_ll.setLayoutParams(paramsLeftlt);

        paramsRation_left = setlayoutPress(0, 0, showImgsize, defsize);
        paramsRation_left.addRule(RelativeLayout.CENTER_IN_PARENT);
        rotation_left.setLayoutParams(paramsRation_left);
        // The left and right key areas are centered on the left and right edges of the left
        // stick's range.
        FrameLayout.LayoutParams paramsRationll_left = setlayout(marginleft - (sldbgsize - showImgsize) / 2, beginpos, sldbgsize, bgrepresent);
        rotation_left_ll.setLayoutParams(paramsRationll_left);

        paramsRation_right = setlayoutPress(0, 0, showImgsize, defsize);
        paramsRation_right.addRule(RelativeLayout.CENTER_IN_PARENT);
        rotation_rigth.setLayoutParams(paramsRation_right);
        FrameLayout.LayoutParams paramsLeftRR = setlayout(marginleft + size - sldbgsize / 2 - showImgsize / 2, beginpos, sldbgsize, bgrepresent);
        rotation_rigth_ll.setLayoutParams(paramsLeftRR);

        RelativeLayout.LayoutParams paramsleftB = setlayoutPress(0, 0, show3size, show2size);
        paramsleftB.addRule(RelativeLayout.CENTER_IN_PARENT);
        down_left.setLayoutParams(paramsleftB);

        FrameLayout.LayoutParams paramsLeftLB = setlayout(startx, beginpos3, sldbgsize, bgrepresent);
        down_left_ll.setLayoutParams(paramsLeftLB);

        // show2startx centers the right vertical keys under show2: 1152 + 270 - 72.75 = 1349.25.
        double show2startx = X * 0.6 + size / 2 - sldbgsize / 2;


        RelativeLayout.LayoutParams paramsRigthT = setlayoutPress(0, 0, show3size, show2size);
        paramsRigthT.addRule(RelativeLayout.CENTER_IN_PARENT);
        up_right.setLayoutParams(paramsRigthT);
        FrameLayout.LayoutParams paramsRigthLT = setlayout(show2startx, beginpos2, sldbgsize, bgrepresent);
        up_right_ll.setLayoutParams(paramsRigthLT);

        paramsTurnRigthL = setlayoutPress(0, 0, showImgsize, defsize);
        paramsTurnRigthL.addRule(RelativeLayout.CENTER_IN_PARENT);
        turnleft_rigth.setLayoutParams(paramsTurnRigthL);
        FrameLayout.LayoutParams paramsRigthLL = setlayout(0.6 * X - (sldbgsize - showImgsize) / 2, beginpos, sldbgsize, bgrepresent);
        turnleft_rigth_ll.setLayoutParams(paramsRigthLL);

        RelativeLayout.LayoutParams paramsRigthR = setlayoutPress(0, 0, showImgsize, defsize);
        paramsRigthR.addRule(RelativeLayout.CENTER_IN_PARENT);
        turnright_rigth.setLayoutParams(paramsRigthR);
        FrameLayout.LayoutParams paramsRigthRR = setlayout(0.6 * X + size - sldbgsize / 2 - showImgsize / 2, beginpos, sldbgsize, bgrepresent);
        turnright_rigth_ll.setLayoutParams(paramsRigthRR);

        RelativeLayout.LayoutParams paramsRigthB = setlayoutPress(0, 0, show3size, show2size);
        paramsRigthB.addRule(RelativeLayout.CENTER_IN_PARENT);
        down_rigth.setLayoutParams(paramsRigthB);
        FrameLayout.LayoutParams paramsRigthLB = setlayout(show2startx, beginpos3, sldbgsize, bgrepresent);
        down_rigth_ll.setLayoutParams(paramsRigthLB);

        // Unlike show1, show2 is size by size square.
        FrameLayout.LayoutParams paramsShow2 = setlayout(0.6 * X, margintop, size, size);
        show2.setLayoutParams(paramsShow2);
        FrameLayout.LayoutParams paramsupr = setlayout(show2startx + (float) (0.035 * Y), modelabelsize, -2, -2);
        upr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.035 * Y));
        upr.setGravity(Gravity.CENTER);
        upr.setLayoutParams(paramsupr);

        FrameLayout.LayoutParams paramsleftr = setlayout(0.6 * X - 0.035 * Y * 3, (int) (margintop + (size - Y * 7 / 200) / 2.0F), -2, -2);
        leftr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.035 * Y));
        leftr.setGravity(Gravity.CENTER);
        leftr.setLayoutParams(paramsleftr);

        // Track speed bar near the bottom-left: 1.5 * size wide (810) and 15% of that high (121).
        FrameLayout.LayoutParams paramsTracebg = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsTracebg.setMargins((int) (X * 0.05), (int) (Y - Y * 0.15), 0, 0);
        paramsTracebg.width = (int) (size * 1.5);
        paramsTracebg.height = (int) (size * 1.5 * 0.15);
        trackrate_layout.setLayoutParams(paramsTracebg);
        // Each layout pass resets the track speed to its slowest step: (0 + 2) * 2.3 = 4.6.
        rate = 0;
        DrawingWithBezier.Translate_Time = (rate + 2) * 2.3;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // In track mode, back only leaves track mode: it shows the controls and right keys
                // again, stops the curve animation and returns stop to its center position and
                // image.
                if (isTrack) {
                    isTrack = false;
                    allViewVisible();
                    rightPressKeyVisible();
                    stop.setVisibility(View.VISIBLE);
                    trackrate_layout.setVisibility(View.GONE);
                    newtrackview.setVisibility(View.GONE);
                    DrawingWithBezier.endAnimer();
                    FrameLayout.LayoutParams paramstop = setlayout(X / 2 - 0.07 * X / 2, margintop, 0.07 * X, 0.14 * Y);
                    stop.setLayoutParams(paramstop);
                    stop.setImageResource(R.drawable.btnstop_nor);
                } else {
                    // In touch-control mode the screen closes only in this branch, which needs
                    // both timersend and mTimerTask to be non-null; it cancels both before finish.
                    // In remote mode no send timer is involved, so it closes directly.
                    if (!isRemote) {
                        if (timersend != null && mTimerTask != null) {
                            if (!isTrack) {
                                timersend.cancel();
                                timersend = null;
                                mTimerTask.cancel();
                                mTimerTask = null;
                                finish();
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                            }
                        }
                    } else {
                        finish();
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    }
                }
                break;
            case R.id.files:
                Intent intent1 = new Intent(this, FilesActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
                break;
            case R.id.record:
                takeVideo();
                break;
            case R.id.take_photo:
                takePhoto();
                break;
            case R.id.vga:
                changeVga();
                break;
        }
    }

    private void changeVga() {
        // Sends one-byte resolution values through the board's resolution key: 10 on the HD path
        // and 5 on the VGA path. SmartConfig.HD_OR_VGA records the choice, and isVga flips after
        // every call.
        final ArrayList<LogicWiFi.lgRecvInFo> parameters_out = new ArrayList<LogicWiFi.lgRecvInFo>();
        if (isVga) {
            SmartConfig.HD_OR_VGA = true;
            vga.setImageResource(R.drawable.p720);
            byte[] data = new byte[1];
            data[0] = 10;
            parameters_out.add(logicWiFi.new lgRecvInFo(logicWiFi.getStResolutionKId(), data));
            logicWiFi.SetParameters(parameters_out);
        } else {
            SmartConfig.HD_OR_VGA = false;
            vga.setImageResource(R.drawable.vga);
            byte[] data = new byte[1];
            data[0] = 5;
            parameters_out.add(logicWiFi.new lgRecvInFo(logicWiFi.getStResolutionKId(), data));
            logicWiFi.SetParameters(parameters_out);
        }
        isVga = !isVga;
    }


    /**
     * click video image
     */
    private void takeVideo() {
        // RecordState() of 0 is treated as idle, so the same button starts and stops recording.
        if (logicWiFi == null) {
            return;
        }
        if (logicWiFi.RecordState() == 0) {
            startVideo();
        } else {
            stopVideo();
        }
    }

    /**
     * stop record
     */
    private void stopVideo() {
        // The gallery is refreshed only when StopRecord returns 1. SD-card recording and the clock
        // are stopped in any case, so calling this while not recording only resets the UI.
        if (logicWiFi.StopRecord() == 1) {
            FileManageSys.refreshGallery(this, videoName);
        }
        logicWiFi.StopSdCarRecord();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                record.setImageResource(R.drawable.record_off);
                record_time.setVisibility(View.GONE);
                record_time.setText("00:00");
            }
        });
        StopTimerTask();
    }

    /**
     * start record
     */
    private void startVideo() {
        // Video and thumbnail share one timestamp name in the record folder, e.g. <ystime>.mp4 and
        // <ystime>.jpg.
        String photoName;
        Date date = new Date();
        String ystime = FileManageSys.y_sformat.format(date);

        videoName = FileManageSys.get_record_path() + ystime + ".mp4";

        photoName = FileManageSys.get_record_path() + ystime + ".jpg";

        int result = logicWiFi.StartRecord(true, videoName);
        logicWiFi.CapturePhoto(photoName, 0, 0);

        // The record image and clock change only when StartRecord returns 0. SD-card recording
        // starts independently whenever the card is online and not full.
        if (result == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    record.setImageResource(R.drawable.record_press);
                    record_time.setVisibility(View.VISIBLE);
                }
            });
            StartTimerTask();
        }

        //Record in SD
        if (!logicWiFi.SdIsFull() && logicWiFi.SdOnLine()) {
            logicWiFi.StartSdCarRecord();
        }
    }

    public void StartTimerTask() {
        // The null check keeps a second start from adding another clock timer. The clock updates
        // every 500 ms, starting at once, and posts the text to the UI thread.
        if (recTimer != null) return;
        recTimer = new Timer();
        recTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final String times_str = FileManageSys.formatTime(logicWiFi.RecordTimes());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        record_time.setText(times_str);
                    }
                });
            }
        }, 0, 500);
    }

    public void StopTimerTask() {
        // Nulling recTimer lets StartTimerTask create a new timer next time.
        if (recTimer != null) {
            recTimer.cancel();
            recTimer = null;
        }
    }

    /**
     * click take photo
     */
    private void takePhoto() {
        // Photos are taken only when IsConnect() returns 1. The toast is shown once CapturePhoto
        // has been called; no result is checked.
        if (logicWiFi == null) {
            return;
        }
        if (logicWiFi.IsConnect() != 1) {
            return;
        }
        String photoName;

        Date date = new Date();
        String ystime = FileManageSys.y_sformat.format(date);

        photoName = FileManageSys.get_snapshot_path() + ystime + ".jpg";
        logicWiFi.CapturePhoto(photoName, 0, 0);

        if (!logicWiFi.SdIsFull() && logicWiFi.SdOnLine()) {
            logicWiFi.SdCarGeneralPhoto(1);
        }
        Toast.makeText(this, "Save successfully ...", Toast.LENGTH_SHORT).show();
    }

    public void onTrackClick(View view) {
        switch (view.getId()) {
            case R.id.newtra_add:
                // rate is clamped to 0..2 and mirrored as the image level of tra_mid; the curve
                // speed is recomputed each time, e.g. rate 1 gives 6.9.
                rate++;
                if (rate >= 2) {
                    rate = 2;
                }
                tra_mid.setImageLevel(rate);
                DrawingWithBezier.Translate_Time = (rate + 2) * 2.3;
                break;
            case R.id.newtra_sub:
                rate--;
                if (rate <= 0) {
                    rate = 0;
                }
                tra_mid.setImageLevel(rate);
                DrawingWithBezier.Translate_Time = (rate + 2) * 2.3;
                break;
        }


    }

    public void onClickFunc(View view) {
        switch (view.getId()) {
            // Each toggle flips a boolean, a flag byte and the button image together, so the next
            // 40 ms frame carries the new state.
            case R.id.head:
                if (!headbool) {
                    headbool = true;
                    Data7_7head = 0x80;
                    head.setImageResource(R.drawable.head_press);

                } else {
                    headbool = false;
                    Data7_7head = 0x00;
                    head.setImageResource(R.drawable.head_off);
                }
                break;
            case R.id.resettune:
                // Trim reset: the button is disabled, each trim preference is stored as 0x20 and
                // the bars are reinitialized. Data8_5tinyreset holds 0x20 in targets[8] for 3000
                // ms, about 75 frames, until the delayed runnable clears it and re-enables the
                // button.
                resettune.setEnabled(false);
                resettune.setImageResource(R.drawable.resettune_press);
                userInfocount.edit().putInt("elev", 0x20).commit();
                userInfocount.edit().putInt("rudd", 0x20).commit();
                userInfocount.edit().putInt("aile", 0x20).commit();
                package1.initView();
                package2.initView();
                package3.initView();
                package4.initView();
                Data8_5tinyreset = 0x20;
                Runnable myRunnable = new Runnable() {
                    public void run() {
                        resettune.setEnabled(true);
                        resettune.setImageResource(R.drawable.resettune_off);
                        Data8_5tinyreset = 0;
                    }
                };
                new Handler().postDelayed(myRunnable, 3000);
                break;
            case R.id.speed2:
                if (!speedbool) {
                    speedbool = true;
                    Data5_7speed = 0x80;
                    speed.setImageResource(R.drawable.highspeed);
                } else {
                    speedbool = false;
                    Data5_7speed = 0x00;
                    speed.setImageResource(R.drawable.lowspeed);
                }
                break;
            case R.id.track:
                // Track mode is only entered here; back leaves it. Entering turns gravity mode
                // off, stores mode 2, shows only the left press keys, left stick, record, photo,
                // back and stop, and moves stop to the top bar at 0.369*X.
                if (!isTrack) {
                    isTrack = true;
                    if (gravitybool) {
                        gravitybool = false;
                        show2.setVisibility(View.VISIBLE);
                        upr.setVisibility(View.VISIBLE);
                        leftr.setVisibility(View.VISIBLE);
                        show1.setVisibility(View.VISIBLE);
                        upl.setVisibility(View.VISIBLE);
                        leftl.setVisibility(View.VISIBLE);
                        mMiddleThro_Grivity.setVisibility(View.GONE);
                        gravity.setImageResource(R.drawable.gravity_off);
                    }
                    userInfo.edit().putInt("values", 2).commit();
                    package4.setVisibility(View.GONE);
                    package1.setVisibility(View.VISIBLE);
                    slidercurrent();
                    othercurrent2();
                    mode.setImageResource(R.drawable.mode2);
                    allViewHide();
                    gravityPressKeyState();
                    upl.setVisibility(View.VISIBLE);
                    leftl.setVisibility(View.VISIBLE);
                    newtrackview.setVisibility(View.VISIBLE);
                    vga.setVisibility(View.GONE);
                    record.setVisibility(View.VISIBLE);
                    photo.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                    show1.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.VISIBLE);
                    trackrate_layout.setVisibility(View.VISIBLE);
                    DrawingWithBezier.initballp();
                    FrameLayout.LayoutParams paramstop = setlayout(0.369 * X, 0.03 * Y, 0.1 * Y * 1.6, 0.1 * Y);
                    stop.setLayoutParams(paramstop);
                    stop.setImageResource(R.drawable.stop_nor);
                }
                break;
            case R.id.turnup:
                // Turnup toggles only while AirSld.thro is above 0. Switching it on arms the 3000
                // ms timer that clears it again through UI_Handler.
                if (AirSld.thro > 0) {
                    if (!turnupbool) {
                        Data4_6rollover = 0x40;
                        turnup.setImageResource(R.drawable.turnup_press);
                        turnupbool = true;
                        StartTurnupTimer();

                    } else {
                        Data4_6rollover = 0;
                        turnupbool = false;
                        StopTurnupTimer();
                        turnup.setImageResource(R.drawable.turnup_off);
                    }
                }
                break;
        }
    }

    /* send all data */
    public void sendMessage() {
        // Returning when timersend exists keeps exactly one sender. EnableSendData is set before
        // the timer starts. The task then runs on the Timer's own thread with no delay and every
        // 40 ms, i.e. 25 frames a second.
        if (timersend != null) {
            return;
        }
        logicWiFi.EnableSendData = true;
        timersend = new Timer();
        timersend.schedule(mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Byte 0 is thro cast to a byte, so 255 becomes 0xFF.
                targets[0] = (byte) (AirSld.thro);
                // Elev is re-encoded around 0x80: above center it becomes elev - 0x80 (219 gives
                // 91, 255 gives 127); below center it becomes 0xFF - elev (36 gives 219, 0 gives
                // 0xFF); exactly 0x80 is sent as 0x80.
                if (AirSld.elev > 0x80) {
                    targets[1] = (byte) (AirSld.elev - 0x80);
                } else if (AirSld.elev < 0x80) {
                    targets[1] = (byte) (0xff - AirSld.elev);
                } else {
                    targets[1] = (byte) (AirSld.elev);
                }
                // Rudd and aile keep values of 0x80 or more as they are. Values below are mirrored
                // to 0x7F - value, so 36 gives 91 and 0 gives 0x7F.
                if (AirSld.rudd >= 0x80) {
                    targets[2] = (byte) (AirSld.rudd);
                } else {
                    targets[2] = (byte) (0x7f - AirSld.rudd);
                }
                if (AirSld.aile >= 0x80) {
                    targets[3] = (byte) (AirSld.aile);
                } else {
                    targets[3] = (byte) (0x7f - AirSld.aile);
                }
                // Bytes 4 to 7 are sums of a trim value and flag bits, masked to 8 bits. For
                // example, trim 32 plus high speed 0x80 gives 0xA0 in byte 5.
                targets[4] = (byte) ((Data4_6rollover + 0x20) & 0xff);
                targets[5] = (byte) ((getSeekbarValue(Seekbar_package.elev) + Data5_6mode + Data5_7speed) & 0xff);
                targets[6] = (byte) ((getSeekbarValue(Seekbar_package.rudd) + Data6_6photo + Data6_7record) & 0xff);
                targets[7] = (byte) ((getSeekbarValue(Seekbar_package.aile) + Data7_6takeoff + Data7_7head) & 0xff);
                // Byte 8 is the sum of the reset (0x20), stop (0x10) and landing (0x08) flags, so
                // at most 0x38.
                targets[8] = (byte) (Data8_5tinyreset + Data8_4onestop + Data8_3landing);
                // Checksum: XOR of bytes 0 to 8 plus 0x55, keeping the low 8 bits. An XOR of 0xC0
                // gives 0x115, sent as 0x15.
                targets[9] = (byte) ((targets[0] ^ targets[1] ^ targets[2] ^ targets[3] ^ targets[4] ^ targets[5] ^ targets[6] ^ targets[7] ^ targets[8]) + 0x55);
                logicWiFi.SendCtrlData(targets, targets.length);
            }
        }, 0, 40);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sending restarts on resume when no timer is running, e.g. when the screen opens for the
        // first time.
        if (!isRemote) {
            if (timersend == null) {
                sendMessage();
            }
        }
    }

    private void initWifi() {
        // Uses the shared board object: starts playback, turns on audio capture and routes
        // connect-state, stream and parameter callbacks to this screen. onDestroy undoes all of
        // this.
        logicWiFi = LogicWiFi.getInstance();

        logicWiFi.StartPlay(0, 0);
        logicWiFi.SetAudioCapture(true);
        logicWiFi.setCallbackConnectStateListener(this);
        logicWiFi.setCallbackStreamListener(this);
        logicWiFi.setCallbackParametersListener(this);
    }

    @Override
    public void CallbackConnectState(int state) {
        //connect
        if (state == 1) {
            // State 1 hides the background image and asks the board for four picture parameters.
            // CallbackParameters then rewrites each returned key to a fixed value. State 2 shows
            // the background again.
            mainbg.setVisibility(View.GONE);
            int[] keysIdBuf = new int[4];
            keysIdBuf[0] = logicWiFi.getStContrastsKId();    //fix contrast
            keysIdBuf[1] = logicWiFi.getStSaturationKId();
            keysIdBuf[2] = logicWiFi.getStBrightnessKId();
            keysIdBuf[3] = logicWiFi.getStSharpnessKId();
            logicWiFi.GetParameters(keysIdBuf);
        }
        //disconnect
        if (state == 2) {
            mainbg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void CallbackParameters(LogicWiFi.lgRecvInFo[] parameters_in) {
        // Builds one batch of writes from the values read back and sends it only if it is
        // non-empty.
        final ArrayList<LogicWiFi.lgRecvInFo> parameters_out = new ArrayList<LogicWiFi.lgRecvInFo>();

        for (LogicWiFi.lgRecvInFo recvInFo : parameters_in) {
            if (recvInFo == null) continue;
            if (recvInFo.KeyId == logicWiFi.getStContrastsKId()) {    //fix contrast=0x10
                // Java bytes are signed, so a read value of 0x80 or more is negative and skipped,
                // like missing data (-1). Contrast is also skipped when it already equals 0x10;
                // any other value, e.g. 0x20, is rewritten to 0x10.
                byte val = -1;
                if (recvInFo.Data != null && recvInFo.Data.length >= 1) {
                    val = recvInFo.Data[0];
                }
                if (val < 0 || val == 0x10) continue;
                byte[] data = new byte[1];
                data[0] = 0x10;
                parameters_out.add(logicWiFi.new lgRecvInFo(logicWiFi.getStContrastsKId(), data));
            } else if (recvInFo.KeyId == logicWiFi.getStBrightnessKId()) {        //fix brightness=0x83
                byte[] data = new byte[1];
                data[0] = (byte) 0x83;
                parameters_out.add(logicWiFi.new lgRecvInFo(logicWiFi.getStBrightnessKId(), data));
            } else if (recvInFo.KeyId == logicWiFi.getStSaturationKId()) {        //fix saturation=0x78
                byte[] data = new byte[1];
                data[0] = 0x78;
                parameters_out.add(logicWiFi.new lgRecvInFo(logicWiFi.getStSaturationKId(), data));
            } else if (recvInFo.KeyId == logicWiFi.getStSharpnessKId()) {    //fix sharpness=0x28
                byte[] data = new byte[1];
                data[0] = 0x28;
                parameters_out.add(logicWiFi.new lgRecvInFo(logicWiFi.getStSharpnessKId(), data));
            }
        }

        if (parameters_out.size() > 0) {
            logicWiFi.SetParameters(parameters_out);
        }
        parameters_out.clear();
    }

    @Override
    public void CallbackStream(LogicWiFi.lgFrameInFo frame, byte[] nv21) {
        // Each frame is drawn into the main view, and also into the second view while 3D mode is
        // on.
        video_view.DrawYUV(frame, nv21);
        if (d3bool) {
            video_view_r.DrawYUV(frame, nv21);
        }
    }

    private void slidercurrent() {
        // "values" defaults to 2. Mode 1 uses the mode1 labels with trim bars 2 to 4; mode 2 uses
        // throttle on the left with bars 1 to 3. Values other than 1 or 2 change nothing.
        selectmode = userInfo.getInt("values", 2);
        if (selectmode == 1) {
            Data5_6mode = 0;
            show1.mode = 3;
            show2.mode = 4;
            upl.setText(R.string.fb);
            upr.setText(R.string.throttle);
            leftr.setText(R.string.lr);
            leftl.setText(R.string.lrside);
            mode.setImageResource(R.drawable.mode1);
            package2.setmode = 2;
            package3.setmode = 3;
            package4.setmode = 4;
            package1.initView();
            package2.initView();
            package4.initView();
        }

        if (selectmode == 2) {
            Data5_6mode = 0;
            show1.mode = 2;
            show2.mode = 1;
            upl.setText(R.string.throttle);
            upr.setText(R.string.fb);
            leftr.setText(R.string.lr);
            leftl.setText(R.string.lrside);
            mode.setImageResource(R.drawable.mode2);
            package1.setmode = 1;
            package2.setmode = 2;
            package3.setmode = 3;

            package1.initView();
            package2.initView();
            package3.initView();
        }
    }

    private void initcurrent2() {
        // Every channel starts at center (128). Both sticks' knobs are placed at (size - radius) /
        // 2 using show1's radius, e.g. (540 - 60) / 2 = 240 for a 60-pixel radius.
        AirSld.elev = 128;
        AirSld.rudd = 128;
        AirSld.thro = 128;
        AirSld.aile = 128;
        show1.currentX = (size - show1.radius) / 2;
        show1.postInvalidate();
        show2.currentY = (size - show1.radius) / 2;
        show2.currentX = (size - show1.radius) / 2;
        show2.postInvalidate();

        if (show1.mode == 2 || show1.mode == 3) {
            show1.currentY = (size - show1.radius) / 2;
            show1.currentX = (size - show1.radius) / 2;
            show1.postInvalidate();

        }
        if (show2.mode == 1 || show2.mode == 4) {
            show2.currentY = (size - show1.radius) / 2;
            show2.currentX = (size - show1.radius) / 2;
            show2.postInvalidate();

        }

    }


    private void othercurrent2() {
        // Recenters only one stick: show1 when its mode is 2 or 3, otherwise show2 when its mode
        // is 1 or 4.
        if (show1.mode == 2 || show1.mode == 3) {
            show1.currentY = (size - show2.radius) / 2;
            show1.currentX = (size - show1.radius) / 2;
            show1.postInvalidate();
        } else if (show2.mode == 1 || show2.mode == 4) {
            show2.currentY = (size - show1.radius) / 2;
            show2.currentX = (size - show1.radius) / 2;
            show2.postInvalidate();
        }
    }


    /**
     * Sends TIME_TURNUP to UI_Handler after 3 seconds
     */
    public static void StartTurnupTimer() {
        // Each call makes a new one-shot Timer that posts TIME_TURNUP after 3000 ms. UI_Handler
        // then cancels it, clears Data4_6rollover and resets the turnup image on the main thread.
        turnuptimer = new Timer();
        turnuptimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = TIME_TURNUP;
                UI_Handler.sendMessage(msg);
            }
        }, 3 * 1000);
    }

    public static void StopTurnupTimer() {
        // Cancels the last armed timer, also when turnupbool is already cleared. turnuptimer is
        // replaced by a new Timer on every start.
        if (turnuptimer != null) {
            turnuptimer.cancel();
        }
    }

    /**
     * 当重力按键开启时自动隐藏表盘
     */
    public void gravityHideSilder() {
        // Hides the stick that the gravity overlay replaces: the right one (show2) in mode 2 and
        // the left one (show1) in mode 1, together with its labels.
        if (selectmode == 2) {
            show2.setVisibility(View.GONE);
            upr.setVisibility(View.GONE);
            leftr.setVisibility(View.GONE);
        } else if (selectmode == 1) {
            show1.setVisibility(View.GONE);
            upl.setVisibility(View.GONE);
            leftl.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the roll key 200 ms after a direction key is pressed
     */
    public void keyPressturnup() {
        // Only acts while turnup is on and no release is already pending. The 3000 ms timer is
        // cancelled, and turnup is switched off 200 ms later. The runnable's Handler belongs to
        // the UI thread because touch events arrive there. Only elev and aile press keys call
        // this.
        if (turnupbool == true) {
            if (isTimeout == false) {
                isTimeout = true;
                StopTurnupTimer();
                Runnable myRunnable = new Runnable() {
                    public void run() {
                        Data4_6rollover = 0;
                        turnup.setImageResource(R.drawable.turnup_off);
                        turnupbool = false;
                        isTimeout = false;
                    }
                };
                new Handler().postDelayed(myRunnable, 200);
            }
        }
    }

    /**
     * 隐藏全部元素
     */
    public void allViewHide() {
        // Hides every control except vga. The press keys have separate helpers.
        track.setVisibility(View.GONE);
        show1.setVisibility(View.GONE);
        show2.setVisibility(View.GONE);
        leftl.setVisibility(View.GONE);
        upl.setVisibility(View.GONE);
        leftr.setVisibility(View.GONE);
        upr.setVisibility(View.GONE);
        package1.setVisibility(View.GONE);
        package2.setVisibility(View.GONE);
        package3.setVisibility(View.GONE);
        package4.setVisibility(View.GONE);
        speed.setVisibility(View.GONE);
        gravity.setVisibility(View.GONE);
        files.setVisibility(View.GONE);
        wifi.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        resettune.setVisibility(View.GONE);
        stop.setVisibility(View.GONE);
        mode.setVisibility(View.GONE);
        head.setVisibility(View.GONE);
        landing.setVisibility(View.GONE);
        turnup.setVisibility(View.GONE);
        takeoff.setVisibility(View.GONE);
        stop.setVisibility(View.GONE);

    }

    /**
     * 显示全部元素
     */
    public void allViewVisible() {
        // Shows every control including vga. Only one of package1 and package4 is shown, depending
        // on the mode.
        landing.setVisibility(View.VISIBLE);
        track.setVisibility(View.VISIBLE);
        show1.setVisibility(View.VISIBLE);
        show2.setVisibility(View.VISIBLE);
        leftl.setVisibility(View.VISIBLE);
        upl.setVisibility(View.VISIBLE);
        leftr.setVisibility(View.VISIBLE);
        upr.setVisibility(View.VISIBLE);
        // Mode 1 shows package4 in place of package1.
        if (selectmode == 1) {
            package4.setVisibility(View.VISIBLE);
        } else {
            package1.setVisibility(View.VISIBLE);
        }
        package2.setVisibility(View.VISIBLE);
        package3.setVisibility(View.VISIBLE);
        speed.setVisibility(View.VISIBLE);
        gravity.setVisibility(View.VISIBLE);
        files.setVisibility(View.VISIBLE);
        wifi.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        resettune.setVisibility(View.VISIBLE);
        vga.setVisibility(View.VISIBLE);
        mode.setVisibility(View.VISIBLE);
        head.setVisibility(View.VISIBLE);
        turnup.setVisibility(View.VISIBLE);
        takeoff.setVisibility(View.VISIBLE);
        stop.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves mode 2, so the next slidercurrent starts in mode 2 whatever mode was active.
        userInfo.edit().putInt("values", 2).apply();
        // If gravity mode is on, the sensor is stopped and both sticks and all press keys come
        // back. acc is non-null here because GravityListener creates it before setting
        // gravitybool.
        if (gravitybool) {
            acc.endGravity();
            gravity.setImageResource(R.drawable.gravity_off);
            gravitybool = false;
            pressViewVisible();
            show2.setVisibility(View.VISIBLE);
            upr.setVisibility(View.VISIBLE);
            leftr.setVisibility(View.VISIBLE);
            show1.setVisibility(View.VISIBLE);
            upl.setVisibility(View.VISIBLE);
            leftl.setVisibility(View.VISIBLE);
            mMiddleThro_Grivity.setVisibility(View.GONE);
        }
        //Stop recording if it is
        stopVideo();
    }

    @Override
    protected void onDestroy() {
        // stopSendMsg disables sending. The timer is cancelled only outside track and remote mode,
        // because the static timersend is shared.
        stopSendMsg();
        if (timersend != null && mTimerTask != null) {
            if (!isTrack && !isRemote) {
                timersend.cancel();
                timersend = null;
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }
        // Ends both sticks before the board's callbacks are detached and playback stops.
        show1.exitSld();
        show2.exitSld();
        // The board's singleton outlives this screen: playback started in initWifi stops here.
        logicWiFi.setCallbackConnectStateListener(null);
        logicWiFi.setCallbackStreamListener(null);
        logicWiFi.setCallbackParametersListener(null);
        logicWiFi.StopPlay();
        // Unregisters only what onCreate registered, and resets the wifi icon level to 0.
        if (isConnect == true) {
            isConnect = false;
            unregisterReceiver(wifistatereceiver);
            wifi.setImageLevel(0);
        }
        super.onDestroy();
    }

    public void pressViewHide() {
        // Hides the left press keys and their touch areas, then the right ones.
        up_left.setVisibility(View.GONE);
        down_left.setVisibility(View.GONE);
        rotation_left.setVisibility(View.GONE);
        rotation_rigth.setVisibility(View.GONE);
        up_left_ll.setVisibility(View.GONE);
        down_left_ll.setVisibility(View.GONE);
        rotation_left_ll.setVisibility(View.GONE);
        rotation_rigth_ll.setVisibility(View.GONE);
        rightPressKeyInvisble();
    }

    private void rightPressKeyInvisble() {
        // Hides the right press keys and their touch areas, used for track mode and the hide
        // button.
        up_right.setVisibility(View.GONE);
        down_rigth.setVisibility(View.GONE);
        turnleft_rigth.setVisibility(View.GONE);
        turnright_rigth.setVisibility(View.GONE);
        up_right_ll.setVisibility(View.GONE);
        down_rigth_ll.setVisibility(View.GONE);
        turnleft_rigth_ll.setVisibility(View.GONE);
        turnright_rigth_ll.setVisibility(View.GONE);
    }

    private void rightPressKeyVisible() {
        up_right.setVisibility(View.VISIBLE);
        down_rigth.setVisibility(View.VISIBLE);
        turnleft_rigth.setVisibility(View.VISIBLE);
        turnright_rigth.setVisibility(View.VISIBLE);
        up_right_ll.setVisibility(View.VISIBLE);
        down_rigth_ll.setVisibility(View.VISIBLE);
        turnleft_rigth_ll.setVisibility(View.VISIBLE);
        turnright_rigth_ll.setVisibility(View.VISIBLE);
    }

    public void pressViewVisible() {
        // Shows all eight press keys and touch areas. Touch listeners call it on every event while
        // gravity is off.
        up_left.setVisibility(View.VISIBLE);
        down_left.setVisibility(View.VISIBLE);
        rotation_left.setVisibility(View.VISIBLE);
        rotation_rigth.setVisibility(View.VISIBLE);
        up_left_ll.setVisibility(View.VISIBLE);
        down_left_ll.setVisibility(View.VISIBLE);
        rotation_left_ll.setVisibility(View.VISIBLE);
        rotation_rigth_ll.setVisibility(View.VISIBLE);
        rightPressKeyVisible();
    }

    public void gravityPressKeyState() {
        // Gravity layout for mode 2: left keys shown, right keys hidden, because the overlay
        // covers the right half.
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

    public void gravityPressKeyState1() {
        // Gravity layout for mode 1: right keys shown, left keys hidden, because the overlay
        // covers the left half.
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
     * Maps 0 --- 31 to 31 --- 1; larger values are returned unchanged
     */
    public int getSeekbarValue(int value) {
        // 31 - value + 1, capped at 31: 1 gives 31, 20 gives 12, 31 gives 1, and 0 also gives 31
        // because 32 is capped. Negative input is capped to 31 as well, and 32 (0x20) passes
        // through unchanged.
        if (value <= 31) {
            int i = 31 - value;
            i = i + 1;
            value = i > 31 ? 31 : i;
        }
        return value;
    }


    class TakeOffListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Takeoff holds 0x40 in targets[7] for 1000 ms, about 25 frames, and clears any
            // landing request first. The delayed runnable resets the image and the flag on the UI
            // thread.
            Data7_6takeoff = Data7_6takeoff | 0x40;
            Data8_3landing = Data8_3landing & 0;
            takeoff.setImageResource(R.drawable.takeoff_sel);
            Runnable myRunnable = new Runnable() {
                public void run() {
                    takeoff.setImageResource(R.drawable.takeoff_nor);
                    Data7_6takeoff = Data7_6takeoff & 0;
                }
            };
            new Handler().postDelayed(myRunnable, 1000);
        }
    }

    class OneLandingKeyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Landing holds 0x08 in targets[8] for 1000 ms and clears any takeoff request. The AND
            // with 0 simply zeroes the other flag.
            Data8_3landing = Data8_3landing | 0x08;
            Data7_6takeoff = Data7_6takeoff & 0;
            landing.setImageResource(R.drawable.landing_sel);
            Runnable myRunnable = new Runnable() {
                public void run() {
                    landing.setImageResource(R.drawable.landing_nor);
                    Data8_3landing = Data8_3landing & 0;
                }
            };
            new Handler().postDelayed(myRunnable, 1000);
        }
    }

    class LandingLister implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The pressed image depends on track mode, because track mode gives stop a different
            // look. The stop flag stays on for 2000 ms, and returning true consumes the long
            // click.
            if (isTrack) {
                stop.setImageResource(R.drawable.stop_sel);
            } else {
                stop.setImageResource(R.drawable.btnstop_sel);
            }
            Data7_6takeoff = 0;
            Data8_4onestop = 0x10;
            Runnable myRunnable = new Runnable() {
                public void run() {
                    if (isTrack) {
                        stop.setImageResource(R.drawable.stop_nor);
                    } else {
                        stop.setImageResource(R.drawable.btnstop_nor);
                    }
                    Data8_4onestop = 0;
                }
            };
            new Handler().postDelayed(myRunnable, 2000);
            return true;
        }
    }

    class HideListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Hiding removes every control, the press keys and the gravity overlay. Showing again
            // restores the press keys that fit the mode and gravity state, and in gravity mode
            // brings the overlay back and hides the matching stick.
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
                if (selectmode == 2) {
                    if (gravitybool) {
                        gravityPressKeyState();
                        mMiddleThro_Grivity.setVisibility(View.VISIBLE);
                        gravityHideSilder();
                    } else {
                        pressViewVisible();
                    }
                } else {
                    if (gravitybool) {
                        gravityPressKeyState1();
                        mMiddleThro_Grivity.setVisibility(View.VISIBLE);
                        gravityHideSilder();
                    } else {
                        pressViewVisible();
                    }
                }
                hideswitch = false;
            }
        }
    }

    class ModeListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Log.e("view clic", "mode:" + selectmode);
            // Mode switches only while gravity is off. The new mode is stored first, because
            // slidercurrent reads it back from "values" to apply labels, trim bars and knob
            // positions.
            if (!gravitybool) {
                if (selectmode == 1) {
                    Log.e("view clic", "---1-");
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
                Toast.makeText(NewStartActivity.this, "Please turn off the gravity and try again!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    class PressKeyRigthBTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Each touch shows the press keys again while gravity is off, and keeps both sticks
            // from taking focus or clicks.
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Down sets the short-press low value at once (throttle in mode 1, elev in
                    // mode 2) and arms a 1000 ms timer that drops it to Min. Up cancels the timer
                    // and returns to 128, so a 300 ms tap sends 36 and a 2 s hold sends 0.
                    mPressRigthBTimer = new Timer();
                    mPressRigthBTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (selectmode == 1) {
                                AirSld.thro = Min;
                                System.out.println("StartActivity thro 0-32");
                            } else if (selectmode == 2) {
                                AirSld.elev = Min;
                            }
                        }
                    }, MPRESSTIME);
                    if (selectmode == 1) {
                        AirSld.thro = mShortPressmin;
                    } else if (selectmode == 2) {
                        AirSld.elev = mShortPressmin;
                        keyPressturnup();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mPressRigthBTimer.cancel();
                    if (selectmode == 1) {
                        AirSld.thro = Middle;
                    } else if (selectmode == 2) {
                        AirSld.elev = Middle;
                    }
                    break;

            }
            return false;
        }
    }


    class PressKeyRigthTTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Down sets 219 at once (throttle in mode 1, elev in mode 2) and raises it to
                    // 255 after 1000 ms; up cancels and centers. Unlike the other keys, this one
                    // does not re-show the press keys or change the sticks.
                    mPressRigthTTimer = new Timer();
                    mPressRigthTTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (selectmode == 1) {
                                AirSld.thro = Max;
                            } else if (selectmode == 2) {
                                AirSld.elev = Max;
                            }
                        }
                    }, MPRESSTIME);
                    if (selectmode == 1) {
                        AirSld.thro = mShortPressMax;
                    } else if (selectmode == 2) {
                        AirSld.elev = mShortPressMax;
                        keyPressturnup();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mPressRigthTTimer.cancel();
                    if (selectmode == 1) {
                        AirSld.thro = Middle;
                    } else if (selectmode == 2) {
                        AirSld.elev = Middle;
                    }
                    break;

            }
            return false;
        }
    }


    class PressKeyRigthRTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Right key: aile goes to 219, then 255 after 1000 ms; release returns it to
                    // 128. Because aile is a direction channel, turnup is released 200 ms after
                    // the press.
                    mPressRigthRTimer = new Timer();
                    mPressRigthRTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            AirSld.aile = Max;
                        }
                    }, MPRESSTIME);
                    AirSld.aile = mShortPressMax;
                    keyPressturnup();
                    break;
                case MotionEvent.ACTION_UP:
                    mPressRigthRTimer.cancel();
                    AirSld.aile = Middle;
                    break;
            }
            return false;
        }
    }

    class PressKeyRigthLTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Left key: aile goes to 36, then 0 after 1000 ms; release returns it to 128.
                    // Turnup is released as for the other direction keys.
                    mPressRigthLTimer = new Timer();
                    mPressRigthLTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            AirSld.aile = Min;
                        }
                    }, MPRESSTIME);
                    AirSld.aile = mShortPressmin;
                    keyPressturnup();
                    break;
                case MotionEvent.ACTION_UP:
                    mPressRigthLTimer.cancel();
                    AirSld.aile = Middle;
                    break;
            }
            return false;
        }
    }

    class PressKeyLeftLTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Rudder left: 36 at once, 0 after 1000 ms, 128 on release. Rudder keys do not
                    // touch turnup.
                    mPressLeftLTimer = new Timer();
                    mPressLeftLTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            AirSld.rudd = Min;
                        }
                    }, MPRESSTIME);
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

    class PressKeyLeftRTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Rudder right: 219 at once, 255 after 1000 ms, 128 on release.
                    mPressLeftRTimer = new Timer();
                    mPressLeftRTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            AirSld.rudd = Max;
                        }
                    }, MPRESSTIME);
                    AirSld.rudd = mShortPressMax;
                    break;
                case MotionEvent.ACTION_UP:
                    mPressLeftRTimer.cancel();
                    AirSld.rudd = Middle;
                    break;
            }
            return false;
        }
    }

    class PressKeyLeftTTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // The short-press value is set before the hold timer is scheduled: elev in
                    // mode 1, which also releases turnup, or thro in mode 2. After 1000 ms it
                    // becomes 255; release restores 128.
                    mPressLeftTTimer = new Timer();
                    if (selectmode == 1) {
                        AirSld.elev = mShortPressMax;
                        keyPressturnup();
                    } else if (selectmode == 2) {
                        AirSld.thro = mShortPressMax;
                    }
                    mPressLeftTTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (selectmode == 1) {
                                AirSld.elev = Max;
                            } else if (selectmode == 2) {
                                AirSld.thro = Max;
                            }
                        }
                    }, MPRESSTIME);
                    break;
                case MotionEvent.ACTION_UP:
                    mPressLeftTTimer.cancel();
                    if (selectmode == 1) {
                        AirSld.elev = Middle;
                    } else if (selectmode == 2) {
                        AirSld.thro = Middle;
                    }
                    break;
            }
            return false;
        }
    }

    class PressKeyLeftBTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (!gravitybool) {
                pressViewVisible();
            }
            show1.setFocusable(false);
            show2.setFocusable(false);
            show1.setClickable(false);
            show2.setClickable(false);
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Mirror of the top-left key: elev in mode 1 or thro in mode 2 goes to 36,
                    // then 0 after 1000 ms, and 128 on release.
                    if (selectmode == 1) {
                        AirSld.elev = mShortPressmin;
                        keyPressturnup();

                    } else if (selectmode == 2) {
                        AirSld.thro = mShortPressmin;
                    }
                    mPressLeftBTimer = new Timer();
                    mPressLeftBTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (selectmode == 1) {
                                AirSld.elev = Min;
                            } else if (selectmode == 2) {
                                AirSld.thro = Min;
                            }
                        }
                    }, MPRESSTIME);
                    break;
                case MotionEvent.ACTION_UP:
                    mPressLeftBTimer.cancel();
                    if (selectmode == 1) {
                        AirSld.elev = Middle;
                    } else if (selectmode == 2) {
                        AirSld.thro = Middle;
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * D3 listener
     */
    class D3Listener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // 3D on splits the video into two 0.36*X by 0.639*Y panes at 0.117*X and 0.523*X,
            // 0.195*Y from the top (691x690 at x 224 and 1004 on 1920x1080), on a black
            // background. 3D off restores the full-screen view, hides the right pane and restores
            // the background image.
            if (!d3bool) {
                d3bool = true;
                wholelayout.setBackgroundColor(getResources().getColor(R.color.black));
                video_view.getLayoutParams().width = (int) (0.36 * X);
                video_view.getLayoutParams().height = (int) (0.639 * Y);
                FrameLayout.LayoutParams paramsSV = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                paramsSV.setMargins((int) (0.117 * X), (int) (Y * 0.195), (int) (X - 0.117 * X - 0.36 * X), (int) (Y - Y * 0.639 - Y * 0.195));
                video_view.setLayoutParams(paramsSV);
                video_view_r.setVisibility(View.VISIBLE);
                d3.setImageResource(R.drawable.d3_press);
            } else {
                d3bool = false;
                wholelayout.setBackgroundResource(R.drawable.loginbg);
                video_view.getLayoutParams().width = X;
                video_view.getLayoutParams().height = Y;
                FrameLayout.LayoutParams paramsSV = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                video_view.setLayoutParams(paramsSV);
                video_view_r.setVisibility(View.GONE);
                d3.setImageResource(R.drawable.d3_off);
            }
        }
    }

    /**
     * 重力gravity listener
     */
    class GravityListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A new Accelerate is made on every click. Enabling only shows the overlay and sets
            // gravitybool; the sensor starts when the overlay is touched.
            acc = new Accelerate(NewStartActivity.this);
            if (!gravitybool) {
                mMiddleThro_Grivity.setVisibility(View.VISIBLE);
                // The overlay is half the width and Y - 30 - 0.12*Y/1.6 high (1080 - 30 - 81 =
                // 969). It sits on the right half in mode 2 and the left half in mode 1, where the
                // hidden keys and stick were.
                FrameLayout.LayoutParams paramsgravitybg = new FrameLayout.LayoutParams(X / 2, (int) (Y - 30 - 0.12 * Y / 1.6));
                if (selectmode == 2) {
                    paramsgravitybg.setMargins(X / 2, 0, 0, 0);
                    gravityPressKeyState();
                } else if (selectmode == 1) {
                    gravityPressKeyState1();
                    paramsgravitybg.setMargins(0, 0, 0, 0);
                }
                gravityHideSilder();
                mMiddleThro_Grivity.setLayoutParams(paramsgravitybg);
                // The overlay image is chosen from MainActivity.lagselect (1 or 2) and the mode.
                // Other lagselect values leave the background unchanged.
                if (MainActivity.lagselect == 1) {
                    if (selectmode == 2) {
                        mMiddleThro_Grivity.setBackgroundResource(R.drawable.gravity_press_use);
                    } else {
                        mMiddleThro_Grivity.setBackgroundResource(R.drawable.gravity_press_use1);
                    }
                } else if (MainActivity.lagselect == 2) {
                    if (selectmode == 2) {
                        mMiddleThro_Grivity.setBackgroundResource(R.drawable.gravity_press_use_en);
                    } else {
                        mMiddleThro_Grivity.setBackgroundResource(R.drawable.gravity_press_use_en1);
                    }
                }
                mMiddleThro_Grivity.setOnTouchListener(new mMiddleThroOnTouchListener());
                gravitybool = true;
            } else {
                // Disabling shows both sticks, their labels and all press keys again, and hides
                // the overlay.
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

    class mMiddleThroOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Touching down starts gravity control, first making a new Accelerate if gravity mode
            // was off. Lifting stops it and resets the icon, but gravitybool stays true, so the
            // overlay remains in use.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (gravitybool == false) {
                    acc = new Accelerate(NewStartActivity.this);
                }
                acc.startGravity();
                gravity.setImageResource(R.drawable.gravity_press);
                gravitybool = true;

            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (gravitybool == true) {
                    acc.endGravity();
                }
                gravity.setImageResource(R.drawable.gravity_off);
            }
            return false;
        }
    }
}
