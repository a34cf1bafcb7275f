/*
 * Fills a grid with a folder's matching files, newest first, and lets the user pick files and
 * delete them. The folder and the file kind come from the starting intent. Tapping a cell toggles
 * its position in the selected set and tells the adapter to mark or unmark it. The delete button
 * removes each selected file from disk and then from the adapter. LoadImage decodes each thumbnail
 * on its first getBitmap call.
 */
package com.bravelin.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.bravelin.PhotoAdapter;
import com.bravelin.R;
import com.renberio.symago.FileManageSys;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Lists the photos (.jpg/.png) or videos (.mp4/.avi) of the folder in DIR, newest first. */
public class PhotoActivity extends BaseActivity {
	public static final String DIR = "dir", VIDEOS = "videos";
	/**
	 * Holds grid positions, not files. The click listener and the delete handler both use it.
	 */
	private final Set<Integer> selected = new HashSet<Integer>();
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		boolean videos = getIntent().getBooleanExtra(VIDEOS, false);
		// listFiles returns null when the path is not a readable directory; the empty array then
		// gives an empty grid.
		File[] files = new File(getIntent().getStringExtra(DIR)).listFiles();
		if (files == null)
			files = new File[0];
		// Comparing b with a reverses the order, so the newest lastModified comes first.
		Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		adapter = new PhotoAdapter(this);
		for (File f : files) {
			// Lower-cased with a fixed locale so that "IMG.JPG" matches ".jpg" whatever the device
			// language.
			String n = f.getName().toLowerCase(Locale.US);
			if (videos ? n.endsWith(".mp4") || n.endsWith(".avi") : n.endsWith(".jpg") || n.endsWith(".png"))
				adapter.addPhoto(new LoadImage(f.getPath(), videos));
		}
		GridView grid = (GridView) findViewById(R.id.photo_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener((parent, view, pos, id) -> {
			// Set.remove returns true only if the position was already selected, so a second tap
			// on the same cell deselects it.
			if (selected.remove(pos)) {
				adapter.delNumber(pos + "");
			} else {
				selected.add(pos);
				adapter.addNumber(pos + "");
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_delete:
			List<LoadImage> list = new ArrayList<LoadImage>();
			// The positions are resolved to items before deletePhoto runs, so each one still
			// refers to the order the user saw when selecting.
			for (int pos : selected) {
				LoadImage li = adapter.getItemL(pos);
				new File(li.getFileName()).delete();
				list.add(li);
			}
			adapter.deletePhoto(list);
			selected.clear();
			break;
		case R.id.photo_back:
			finish();
			break;
		}
	}

	public static class LoadImage {
		private final String fileName;
		private final boolean video;
		/**
		 * Stays null until the first getBitmap call. If decoding gives null, the next call tries
		 * again.
		 */
		private Bitmap bitmap;

		LoadImage(String fileName, boolean video) {
			this.fileName = fileName;
			this.video = video;
		}

		public String getFileName() {
			return fileName;
		}

		/** Decoded once, scaled down to about a grid cell's height; a video's thumbnail may be null. */
		public Bitmap getBitmap() {
			if (bitmap == null) {
				// The target height is a third of the screen height, at least 1, so the division
				// below never divides by zero. For example, a height of 1080 gives h = 360 and a
				// video thumbnail of 480 x 360.
				int h = Math.max(1, MyApplication.height / 3);
				if (video) {
					bitmap = FileManageSys.getVideoThumbnail(fileName, h * 4 / 3, h,
							MediaStore.Images.Thumbnails.MINI_KIND);
				} else {
					BitmapFactory.Options o = new BitmapFactory.Options();
					// This first pass reads only the image size and fills in no pixels.
					o.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(fileName, o);
					// Integer ratio of the photo's height to h. For example, 3000 / 360 gives 8,
					// and a photo no taller than h gives 1.
					o.inSampleSize = Math.max(1, o.outHeight / h);
					o.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(fileName, o);
				}
			}
			return bitmap;
		}
	}
}
