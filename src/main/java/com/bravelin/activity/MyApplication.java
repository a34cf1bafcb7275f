/*
 * Saves the screen's pixel size in static fields when the process starts, so other classes can
 * read it without a Context.
 */
package com.bravelin.activity;

import android.app.Application;
import android.util.DisplayMetrics;

public class MyApplication extends Application {
	public static final String TIMEFLAG = "TIMEFLAG";
	public static int width, height;
	public static boolean Istrack;

	@Override
	public void onCreate() {
		// Read before super.onCreate, so width and height are set before anything else in the app
		// starts.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		super.onCreate();
	}
}
