package com.bravelin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * One trim bar, 0..63 with centre 32. setmode 1 and 4 trim elev (vertical bar), 2 rudd and 3
 * aile. The value is kept in the static field and in the default preferences under its name.
 */
public class Seekbar_package extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
	public static int elev = 32, rudd = 32, aile = 32;
	public int setmode;
	private final SeekBar bar;

	public Seekbar_package(Context context, AttributeSet attrs) {
		super(context, attrs);
		bar = new SeekBar(context);
		bar.setMax(63);
		bar.setOnSeekBarChangeListener(this);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/** Reads the stored trim for setmode into the bar and the static field; call after setting setmode. */
	public void initView() {
		bar.setRotation(setmode == 1 || setmode == 4 ? -90 : 0);
		int v = prefs().getInt(key(), 0x20);
		bar.setProgress(v);
		set(v);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The bar is 190 x 40 dp; a vertical one is rotated about its centre in a 40 x 190 dp box.
		float dp = getResources().getDisplayMetrics().density;
		int length = (int) (190 * dp + 0.5f), thickness = (int) (40 * dp + 0.5f);
		boolean vertical = bar.getRotation() != 0;
		bar.measure(MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(thickness, MeasureSpec.EXACTLY));
		setMeasuredDimension(vertical ? thickness : length, vertical ? length : thickness);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	private String key() {
		return setmode == 2 ? "rudd" : setmode == 3 ? "aile" : "elev";
	}

	private void set(int v) {
		if (setmode == 2)
			rudd = v;
		else if (setmode == 3)
			aile = v;
		else
			elev = v;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			set(progress);
			prefs().edit().putInt(key(), progress).apply();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
