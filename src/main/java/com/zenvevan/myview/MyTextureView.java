/*
 * A plain TextureView subclass. It has the code constructor and the attribute constructor that
 * layout inflation uses.
 */
package com.zenvevan.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class MyTextureView extends TextureView {
	public MyTextureView(Context context) {
		super(context);
	}

	public MyTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
