/*
 * Asks the system media scanner to index one file path, so that gallery apps can see it. The whole
 * job runs in the constructor.
 */
package com.zenvevan.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScannerNotifier {
	public MediaScannerNotifier(Context ctx, String path) {
		MediaScannerConnection.scanFile(ctx, new String[] { path }, null, null);
	}
}
