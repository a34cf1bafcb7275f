/*
 * Turns accelerometer tilt into stick values, as a second way to steer the on-screen pad. The
 * constructor gets the sensor and copies the pad views, the pad size and the layout flag from
 * static fields of the start activity in use. Because of that, it must be built after those fields
 * are set. startGravity sets the shared AirSld.gravitytof flag and registers for events. Each
 * onSensorChanged then writes AirSld's static channels and moves the knob of the second pad, and
 * endGravity unregisters, recenters the knob and clears the flag.
 */
package com.bravelin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.widget.Toast;

import com.bravelin.activity.MainActivity;
import com.bravelin.activity.NewStartActivity;
import com.bravelin.activity.StartActivity;

public class Accelerate implements SensorEventListener {
	private SensorManager mSensorManager;
	private Sensor asensor;
	/**
	 * Tilt, in m/s², at which a channel reaches its end value; the linear range runs from 1 to
	 * this value on each side.
	 */
	private int MAX_ANGLE;
	private int elev;
	private int aile;
	private float size;
	AirSld show1 = StartActivity.show1;
	AirSld show2 = StartActivity.show2;
	AirSld shownew1 = NewStartActivity.show1;
	AirSld shownew2 = NewStartActivity.show2;
	/**
	 * Whether the latest values leave the 64..128 window. It is kept between events, so it holds
	 * its old value when selectmode is neither 1 nor 2.
	 */
	boolean fanwei;
	/**
	 * Read once when the object is built, like the pad fields above, so later changes are not
	 * seen.
	 */
	private boolean newipbool = MainActivity.newipbool;
	public Accelerate(Context context) {
		// 取得Sensor 服務
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// 取得加速器 Sensor
		asensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 沒有加速器時顯示訊息
		if (asensor == null) {
			Toast.makeText(context, "No sensor, can not control!",
					Toast.LENGTH_LONG).show();
		}
		MAX_ANGLE = 5;
		// Channels start at 128, the midpoint of their 0..255 range.
		elev = 128;
		aile = 128;
		if(newipbool){
			size=NewStartActivity.size;
		}else{
			size=StartActivity.size;
		}
	}
	// 開始重力感應
	public void startGravity() {
		if(newipbool){
			AirSld.gravitytof=true;
		}else{
			AirSld.gravitytof = true;
		}
		System.out.println("start gravity*********************");
		// 向SensorManager 註冊一個監聽器
		mSensorManager.registerListener(this, asensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	// 停止重力感應
	public void endGravity() {
		if(newipbool){
			// Unregisters only while gravity is marked on, so a second call skips unregistering.
			if (AirSld.gravitytof) {
				mSensorManager.unregisterListener(this);
			}
		}else{
			if (AirSld.gravitytof) {
				System.out.println("end gravity*********************");
				mSensorManager.unregisterListener(this);
			}
		}
			
		if(newipbool){
			// Elevator, aileron and rudder go back to 128; throttle keeps its value.
			AirSld.elev = 128;
			AirSld.aile = 128;
			AirSld.rudd = 128;
			// Only a mode 1 pad follows the tilt, so only it needs recentering. With size 540 and
			// radius 135 the corner is placed at 202.5.
			if (shownew2.mode == 1) {
				shownew2.currentY = (size - shownew1.radius) / 2;
				shownew2.currentX = (size - shownew1.radius) / 2;
				shownew2.postInvalidate();
			}
			AirSld.gravitytof=false;
		}else{
			AirSld.elev = 128;
			AirSld.aile = 128;
			AirSld.rudd = 128;
			if (show2.mode == 1) {
				show2.currentY = (size - show1.radius) / 2;
				show2.currentX = (size - show1.radius) / 2;
				show2.postInvalidate();
			}
			AirSld.gravitytof = false;
		} 
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = 0;
		float y = 0;
		float slideplacex = 0;
		float slideplacey = 0;
		float[] values = event.values;
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		} else {
			// The Y reading drives aile and the knob's X place; the X reading drives elev and the
			// knob's Y place.
			y = values[SensorManager.DATA_Y];
			x = values[SensorManager.DATA_X];
			if(newipbool){
				slideplacex= (size - shownew1.radius) / 2;
			}else{
				slideplacex = (size - show1.radius) / 2;
			}
			// 兩軸都從中心位置開始
			slideplacey = slideplacex;
			// *******************************************************************方向盤
			if (y < -MAX_ANGLE) {
				aile = 0;
				slideplacex = 0;
			} else if (y <= -1 && y >= -MAX_ANGLE) {
				// 設定阻尼
				slideplacex = slideplacex * (5 + y) / (MAX_ANGLE - 1);
				aile = (int) (128 * (MAX_ANGLE + y) / (MAX_ANGLE - 1));
			} else if (y > -1 && y < 1) {
				aile = 128;
				slideplacex = slideplacex * 1;
			} else if (y >= 1 && y <= MAX_ANGLE) {
				// 設定阻尼
				slideplacex = slideplacex + slideplacex * (y - 1)
						/ (MAX_ANGLE - 1);
				aile = (int) (128 + 127 * (y - 1) / (MAX_ANGLE - 1));
			} else if (y > MAX_ANGLE) {
				aile = 255;
				slideplacex = slideplacex * 2;
			}
			// ****************************************************************升降
			if (x < -MAX_ANGLE) {
				elev = 255;
				slideplacey = 0;
			} else if (x <= -1 && x >= -MAX_ANGLE) {
				// 設定阻尼
				slideplacey = slideplacey * (5 + x) / (MAX_ANGLE - 1);
				elev = (int) (128 + 127 * (x + 1) / (1 - MAX_ANGLE));
			} else if (x > -1 && x < 1) {
				if(newipbool){
					slideplacey= (size - shownew1.radius) / 2;
				}else{
					slideplacey = (size - show1.radius) / 2;
				}
				elev = 128;
			} else if (x >= 1 && x <= MAX_ANGLE) {
				// 設定阻尼
				slideplacey += slideplacey * (x - 1) / (MAX_ANGLE - 1);
				elev = (int) (128 + 128 * (1 - x) / (MAX_ANGLE - 1));
			} else if (x > MAX_ANGLE) {
				if(newipbool){
					slideplacey= size - shownew1.radius;
				}else{
					slideplacey=size-show1.radius;
				}
				elev = 0;
			}
			
			if(newipbool){
				AirSld.elev=elev;
				// Selectmode 2 sends the Y tilt to aileron and 1 sends it to rudder. Either way
				// the check flags elevator or that channel when it leaves 64..128.
				if(NewStartActivity.selectmode==2){//美國手
					//扭力保護
					AirSld.aile=aile;
					fanwei = AirSld.elev > 128 || AirSld.elev < 64
							|| AirSld.aile > 128
							|| AirSld.aile < 64;
				}else if(NewStartActivity.selectmode==1){//日本手
					AirSld.rudd=aile;
					//扭力保護
					fanwei = AirSld.elev > 128 || AirSld.elev < 64
							|| AirSld.rudd > 128
							|| AirSld.rudd < 64;
				}
				// Turn-up is cancelled once. isTimeout blocks repeats until the posted task clears
				// it 200 ms later, which also zeroes Data4_6rollover and turns the icon off. The
				// Handler binds to the Looper of the thread delivering sensor events.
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
				// Only a mode 1 pad shows the tilt; postInvalidate lets the redraw be requested
				// off the UI thread.
				if(shownew2.mode==1){
					shownew2.currentX=slideplacex;
					shownew2.currentY=slideplacey;
					shownew2.postInvalidate();
				}
			}else{
				// Same steps, reading StartActivity's statics instead.
				AirSld.elev=elev;
				if(StartActivity.selectmode==2){//美國手
					//扭力保護
					AirSld.aile=aile;
					fanwei = AirSld.elev > 128 || AirSld.elev < 64
							|| AirSld.aile > 128
							|| AirSld.aile < 64;
				}else if(StartActivity.selectmode==1){//日本手
					AirSld.rudd=aile;
					fanwei = AirSld.elev > 128 || AirSld.elev < 64
							|| AirSld.rudd > 128
							|| AirSld.rudd < 64;
				}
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
				if(show2.mode==1){
					show2.currentX=slideplacex;
					show2.currentY=slideplacey;
					show2.postInvalidate();
				}
			}
		}
	}

	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
