/*
 * Shows the files menu. Its buttons open the photo list on the snapshot folder, open the video
 * list on the record folder, or close this screen.
 */
package com.bravelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravelin.R;
import com.renberio.symago.FileManageSys;

public class FilesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_files);
	}

	/**
	 * The layout's buttons call this by view id; any other id does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.files_photos:
			open(FileManageSys.get_snapshot_path(), false);
			break;
		case R.id.files_videos:
			open(FileManageSys.get_record_path(), true);
			break;
		case R.id.files_back:
			finish();
			break;
		}
	}

	/**
	 * PhotoActivity takes the folder from DIR and the kind of files to list from VIDEOS.
	 */
	private void open(String dir, boolean videos) {
		startActivity(new Intent(this, PhotoActivity.class).putExtra(PhotoActivity.DIR, dir)
				.putExtra(PhotoActivity.VIDEOS, videos));
	}
}
