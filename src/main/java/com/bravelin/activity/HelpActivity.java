/*
 * Shows the help text in Chinese when MainActivity.lagselect is 1 and in English for any other
 * value. The back button closes the screen with a slide-down animation.
 */
package com.bravelin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravelin.R;

public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		((TextView) findViewById(R.id.help_text))
				.setText(MainActivity.lagselect == 1 ? R.string.help_text_ch : R.string.help_text_en);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_back:
			finish();
			// Called right after finish so that the closing screen uses these animations instead
			// of the default ones.
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			break;
		}
	}
}
