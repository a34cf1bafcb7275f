/*
 * Common base class for the app's screens; it adds nothing to Activity.
 */
package com.bravelin.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
