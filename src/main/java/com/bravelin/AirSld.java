/*
 * Custom View acting as one joystick pad: it draws a bubble knob and turns drags into 0..255
 * values on two of four shared static channels, chosen by mode. Touch events on the UI thread
 * store the point in fields and post numbered messages to a private HandlerThread. That thread
 * clamps the knob inside a circle, maps position to channels, or recenters on release. A second
 * Handler on the constructing thread updates the head icon for a Timer task that watches for
 * throttle held at zero. Accelerate writes the same statics and moves the knob while gravitytof is
 * set.
 */
package com.bravelin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravelin.activity.MainActivity;
import com.bravelin.activity.MyApplication;
import com.bravelin.activity.NewStartActivity;
import com.bravelin.activity.StartActivity;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ClickableViewAccessibility")
public class AirSld extends View {

	private Bitmap circleBitmap;
	private Bitmap bubble;
	/**
	 * Top-left corner of the knob bitmap in view pixels; Accelerate also writes these.
	 */
	public float currentX;
	public float currentY;
	/**
	 * Last touch point, written on the UI thread and read on the handler thread.
	 */
	private float x;
	private float y;
	public float airsize;
	/**
	 * At or past zoneLeft/zoneRight a stick channel reaches its end value; centerLeft..centerRight
	 * is the dead zone for elev and aile.
	 */
	private float zoneLeft;
	private float zoneRight;
	private float centerLeft;
	private float centerRight;
	/**
	 * At or below throBottomMin the throttle already reads 0, before throBottom is reached.
	 */
	private float throTop;
	private float throBottom;
	/**
	 * Zone flags set by move() from the latest point and read by the channel methods.
	 */
	private boolean throtop;
	private boolean thromidle;
	private boolean throbottom;
	private float throBottomMin;
	private boolean top;
	private boolean bottom;
	private boolean strightY;
	private boolean stopY;
	private boolean leftmax;
	private boolean rightmax;
	private boolean strightX;
	private boolean stopX;
	/**
	 * Shared by all instances; a new pad or a knob press cancels and replaces it.
	 */
	public static Timer mTimer;
	private Handler SldLoop = null;
	private boolean isPressPoint = false;
	/**
	 * Picks the channel pair: 1 elev+aile, 2 thro+rudd, 3 elev+rudd, 4 thro+aile.
	 */
	public int mode;
	private int screenHeight = MyApplication.height;
	private boolean fanwei = false;
	public int radius;
	public static int thro = 128;
	public static int rudd = 128;
	public static int aile = 128;
	public static int elev = 128;
	/**
	 * Consecutive one-second ticks with throttle at zero while head is on.
	 */
	int pressCount;
	public static boolean gravitytof;  // 開啟重力感應為true
	private boolean newipbool=MainActivity.newipbool;

	public AirSld(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.sliderbg);
		// The radius math uses integer division. Height 1080 gives radius 135, airsize 540, knob
		// corner 202.5, zoneLeft 67, centerLeft 203, centerRight 337, zoneRight 473 and
		// throBottomMin 405.
		radius = screenHeight / 8;
		airsize = screenHeight / 2;
		currentX = (airsize - radius) / 2;
		currentY = (airsize - radius) / 2;
		zoneLeft = radius/2;
		centerLeft = airsize/2 - radius/2;
		centerRight = airsize/2 + radius/2;
		zoneRight = airsize -radius/2;
		throTop = radius/2;
		throBottom= airsize -radius/2;
		throBottomMin= airsize-radius;
		bubble = BitmapFactory.decodeResource(getResources(),R.drawable.bubble);
		circleBitmap =
				ThumbnailUtils.extractThumbnail(bubble, radius,
						radius);
		// Each pad gets its own looper thread, named by the current time, which runs until message
		// 4.
		HandlerThread ht = new HandlerThread("" + System.currentTimeMillis());
		ht.start();
		Looper mLooper = ht.getLooper();
		SldLoop = new Handler(mLooper) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					firstmode(x, y);
					break;
				case 2:
					move();
					break;
				case 3:
					up();
					break;
				case 4:
					getLooper().quit();
					break;
				}
			}
		};
		// Creating any pad recenters all four shared channels.
		elev = 128;
		aile = 128;
		thro = 128;
		rudd = 128;
		// Bound to the constructing thread so the Timer task can change the head icon through
		// message 10.
		RefreshUi=new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case (10):
					if(newipbool){
						NewStartActivity.head.setImageResource(R.drawable.head_off);
					}else{
						StartActivity.head.setImageResource(R.drawable.head_off);
				    }
					break;
				}
			}
		};
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
	}
	Handler RefreshUi;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(circleBitmap, currentX, currentY, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		y = event.getY();
		x = event.getX();
		// The point is recorded first. While tilt is on, pads in modes 1 and 3 ignore the touch
		// but still consume it.
		if ((mode == 1 || mode ==3 ) && gravitytof) {
			return true;
		}
			try {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The hit test uses the knob's bounding square. Each timer tick with thro 0
					// and head on counts up, and the sixth in a row turns head off; the first tick
					// runs at once, so this takes about five seconds. Any other tick resets the
					// count. The timer keeps running after release until it is replaced.
					if (y >= currentY && y <= currentY + radius && x >= currentX
							&& x <= currentX + radius) {
						isPressPoint = true;
						SldLoop.sendEmptyMessage(1);
						mTimer.cancel();
						mTimer = new Timer();
						mTimer.schedule(new TimerTask() {
							public void run() {
								if(newipbool){
									if(thro==0&&NewStartActivity.headbool){
										pressCount++;
										if(pressCount==6){
											NewStartActivity.headbool=false;
											NewStartActivity.Data7_7head=0;	
											RefreshUi.sendEmptyMessage(10);
											pressCount=0;	
										}
									}else{
										pressCount=0;
									}
								}else{
									if(thro==0&&StartActivity.headbool){
										pressCount++;
										if(pressCount==6){
											StartActivity.headbool=false;
											StartActivity.Data7_7head=0;	
											RefreshUi.sendEmptyMessage(10);
											pressCount=0;	
										}
									}else{
										pressCount=0;
									}
								}
							}
						}, 0, 1000);
						// Touching the knob pauses the turn-up timer; release restarts it.
						if(newipbool){
							if (NewStartActivity.turnupbool) {
								NewStartActivity.StopTurnupTimer();
							}
						}else{
							if (StartActivity.turnupbool) {
								StartActivity.StopTurnupTimer();
							}
						}
					} else {
						isPressPoint = false;
					}
					// Sent on every press, so a press off the knob still pulls it toward the
					// touch, clamped to the circle, without changing channel values.
					SldLoop.sendEmptyMessage(1);
					System.out.println("------down-------");
					break;
				case MotionEvent.ACTION_UP:
					if(newipbool){
						if (NewStartActivity.turnupbool) {
							NewStartActivity.StartTurnupTimer();
						}
					}else{
						if (StartActivity.turnupbool) {
							StartActivity.StartTurnupTimer();
						}
					}
					// up() resets this mode's two channels and recenters the knob.
					SldLoop.sendEmptyMessage(3);
					System.out.println("up");
					break;
				case MotionEvent.ACTION_MOVE:
					if (isPressPoint) {
						SldLoop.sendEmptyMessage(2);
						if(newipbool){
							// Reads elev and aile as last stored; the queued move may not have run
							// yet. Leaving 64..128 cancels turn-up once, with isTimeout blocking
							// repeats for 200 ms.
							fanwei = elev > 128 || elev < 64
									|| aile > 128
									|| aile < 64;
							if (NewStartActivity.turnupbool && fanwei && !NewStartActivity.isTimeout) {
								if (NewStartActivity.turnupbool) {
									NewStartActivity.StopTurnupTimer();
								}
								NewStartActivity.turnupbool = false;
								NewStartActivity.isTimeout = true;
								Runnable task = new Runnable() {
									public void run() {
										NewStartActivity.isTimeout = false;
										NewStartActivity.Data4_6rollover = 0;
										NewStartActivity.turnup.setImageResource(R.drawable.turnup_off);
									}
								};
								new Handler().postDelayed(task, 200);
							}
						}else{
							fanwei = elev > 128 || elev < 64
									|| aile > 128
									|| aile < 64;
							if (StartActivity.turnupbool && fanwei && !StartActivity.isTimeout) {
								if (StartActivity.turnupbool) {
									StartActivity.StopTurnupTimer();
								}
								StartActivity.turnupbool = false;
								StartActivity.isTimeout = true;
								Runnable task = new Runnable() {
									public void run() {
										StartActivity.isTimeout = false;
										StartActivity.Data4_6rollover = 0;
										StartActivity.turnup.setImageResource(R.drawable.turnup_off);
									}
								};
								new Handler().postDelayed(task, 200);
							}
						}
						
					}
					// Posted on every move, whether or not the press began on the knob.
					SldLoop.sendEmptyMessage(2);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return true;
	}

	/**
	 * Clamps the knob center to a circle around the pad center, then converts it to a corner. With
	 * airsize 540 and radius 135 the limit is 202.5. A touch at (540, 270) lies 270 away, so the
	 * center becomes (472.5, 270) and the corner (405.5, 203).
	 */
	public void firstmode(float x, float y) {
		float centerX;
		float centerY;
		float limit;
		centerX = airsize/2;
		centerY = airsize/2;
		limit = (airsize - radius) / 2;
		double distance = Math.sqrt((x - centerX) * (x - centerX) +
		        (y - centerY) * (y - centerY));
		 if(distance < limit){
		  currentX = x - radius/2;
		  currentY = y - radius/2;
		 }else{
		  currentX = (float) ((limit * (x - centerX))/distance + centerX)-radius/2;
		  currentY = (float) ((limit * (y - centerY))/distance + centerY)-radius/2;
		}
		postInvalidate();
	}

	/**
	 * Zone flags come from the raw point, not the clamped knob.
	 */
	private void move() {
		firstmode(x, y);
		top = y <= zoneLeft;
		strightY = y >= zoneLeft && y <= zoneRight;
		bottom = y >= zoneRight;
		stopY = y >= centerLeft && y <= centerRight;
		leftmax = x <= zoneLeft;
		strightX = x >= zoneLeft && x <= zoneRight;
		rightmax = x >= zoneRight;
		stopX = x >= centerLeft && x <= centerRight;
		throtop=y<=throTop;
		thromidle=y>=throTop && y<=throBottom;
		throbottom=y>=throBottomMin;
		if (mode == 1) {
			ELEV();
			AILE();
		} else if (mode == 2) {
			THRO();
			RUDD();
		} else if (mode == 3) {
			ELEV();
			RUDD();
		} else if (mode == 4) {
			THRO();
			AILE();
		}
	}

	private void up() {
		if (mode == 1) {
			elev = 128;
			aile = 128;
		} else if (mode == 2) {
			rudd = 128;
			thro = 128;
		} else if (mode == 3) {
			elev = 128;
			rudd = 128;
		} else if (mode == 4) {
			thro = 128;
			aile = 128;
		}
			currentX = (airsize - radius) / 2;
			currentY = (airsize - radius) / 2;
			postInvalidate();
	}

	/**
	 * Later checks override earlier ones, so the dead zone beats the linear value and bottom wins
	 * last. With the 1080 layout, y = 150 gives round(255*(-323)/(-406)) = 203.
	 */
	public void ELEV() {// 上下
		if (top) {
			elev = 255;
		}
		if (strightY) {
			elev = Math.round((255 * (y-zoneRight))/ (zoneLeft-zoneRight));
		}
		if (stopY) {
			elev = 128;
		}
		if (bottom) {
			elev = 0;
		}
	}
	/**
	 * Same as ELEV on x but not inverted: zoneLeft maps to 0 and zoneRight to 255.
	 */
	public void AILE() {// 左右
		if (leftmax) {
			aile = 0;
		}
		if (strightX) {
			aile = Math.round((255 * (x - zoneLeft))/ (zoneRight-zoneLeft));
		}
		if (stopX) {
			aile = 128;
		}
		if (rightmax) {
			aile = 255;
		}
	}
	
	/**
	 * Throttle has no dead zone. In the 1080 layout y = 270 gives round(127.5) = 128 and y = 405
	 * gives 0.
	 */
	public void THRO() {// 上下
		if (throtop) {
			thro = 255;
		}
		if (thromidle) {
			thro = Math.round((255 * (throBottom-y))/ (throBottom-throTop));
		}
		if (throbottom) {
			thro = 0;
		}
	}
	
	/**
	 * The dead band is on the value, not the position: a linear result of 65..191 becomes 128,
	 * while x = 150 gives 52 and keeps it.
	 */
	public void RUDD() {// 左右
		if (leftmax) {
			rudd = 0;
		}
		if (strightX) {
			rudd = Math.round((255 * (x - zoneLeft))/ (zoneRight-zoneLeft));
		}
		if (rudd>64&&rudd<192) {
			rudd = 128;
		}
		if (rightmax) {
			rudd = 255;
		}
	}
	
	/**
	 * Quits the pad's looper thread; messages sent afterwards are not handled.
	 */
	public void exitSld() {
		SldLoop.sendEmptyMessage(4);
	}

}
