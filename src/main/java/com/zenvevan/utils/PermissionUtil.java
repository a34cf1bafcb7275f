/*
 * Checks and requests runtime permissions for an activity through one shared instance. requestAll
 * gathers every listed permission that is not yet granted and asks for them in a single request.
 * requestAudio and requestSD check one permission each: they return true if it is already granted;
 * otherwise they start a request and return false.
 */
package com.zenvevan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
	private static final PermissionUtil instance = new PermissionUtil();
	private static final String[] ALL = { Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS };

	public static PermissionUtil getInstance() {
		return instance;
	}

	public void requestAll(Activity a) {
		List<String> need = new ArrayList<String>();
		for (String p : ALL)
			if (a.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)
				need.add(p);
		// When everything is already granted, no dialog is shown. Every request here uses request
		// code 1.
		if (!need.isEmpty())
			a.requestPermissions(need.toArray(new String[0]), 1);
	}

	public boolean requestAudio(Activity a) {
		return request(a, Manifest.permission.RECORD_AUDIO);
	}

	public boolean requestSD(Activity a) {
		return request(a, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private boolean request(Activity a, String p) {
		if (a.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED)
			return true;
		// The answer comes later through the activity's permission callback, so false means "not
		// granted yet", not "refused".
		a.requestPermissions(new String[] { p }, 1);
		return false;
	}
}
