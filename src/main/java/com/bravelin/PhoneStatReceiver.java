/*
 * Tracks call state from broadcasts. Ringing stores the caller's number, off-hook starts a
 * one-second countdown from 20, and idle stops it. If the countdown reaches zero, the start screen
 * chosen by MainActivity.newipbool is told to stop sending messages. The call flags are static so
 * they outlive one broadcast, while the timer fields belong to the receiving instance.
 */
package com.bravelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bravelin.activity.MainActivity;
import com.bravelin.activity.NewStartActivity;
import com.bravelin.activity.StartActivity;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneStatReceiver extends BroadcastReceiver {

	private static final String TAG = "PhoneStatReceiver";
	private static boolean incomingFlag = false;
	private static String incoming_number = null;
	/**
	 * 计数器
	 */
	private int mtimecount;
	/**
	 * 计时器
	 */
	private Timer mTimer = null;
	/**
	 * 计时任务
	 */
	private TimerTask mtask = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Outgoing calls only clear incomingFlag; any other broadcast is classified by
		// TelephonyManager's current call state.
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			incomingFlag = false;
			String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Log.e(TAG, "call out:" + phoneNumber);

		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					incomingFlag = true;// 标识当前是来电
					incoming_number = intent.getStringExtra("incoming_number");
					Log.e(TAG, "call in ringing :" + incoming_number);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// 摘机
					startOnpauseTimer();
					if (incomingFlag) {
						Log.e(TAG, "call in offhook :" + incoming_number);
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					// 挂机
					if (timerRunning) {
						timerRunning = false;
					}
					stopOnpauseTimer();
					if (incomingFlag) {
						Log.e(TAG, "call in idle :" + incoming_number);
					}
					break;
			}
		}
	}
	/**
	 * 计时器是否在运行
	 */
	private static boolean timerRunning = false;

	/**
	 * 开启计时器
	 */
	private void startOnpauseTimer() {
		// A second off-hook while this instance's timer exists starts nothing new.
		if (mTimer == null && mtask == null) {
			mtimecount = 20;
			timerRunning = true;
			mTimer = new Timer();
			mtask = new TimerTask() {
				@Override
				public void run() {
					// timerRunning is static and is cleared on hang-up. A running task that sees it
					// cleared cancels its own timer.
					if (timerRunning) {
						if (mtimecount == 0) {
							stopSendMsg();
							stopOnpauseTimer();
						} else {
							mtimecount--;
						}
					} else {
						mTimer.cancel();
					}
				}
			};
			// Runs at once and then every second: the run at 19 s takes the count from 1 to 0, and
			// the one at 20 s stops messages and the timer.
			mTimer.schedule(mtask, 0, 1 * 1000);
		}
	}

	/**
	 * 停止计数器
	 */
	public void stopOnpauseTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mtask != null) {
			mtask.cancel();
			mtask = null;
		}
	}



	/**
	 * A null instance means there is no screen to notify, so nothing happens.
	 */
	private void stopSendMsg() {
		if (MainActivity.newipbool) {
			if (NewStartActivity.instance != null) {
				NewStartActivity.instance.stopSendMsg();
			}
		} else {
			if (StartActivity.Oldinstance != null) {
				StartActivity.Oldinstance.stopSendMsg();
			}
		}
	}


}
