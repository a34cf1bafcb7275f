/*
 * Builds a snapshot folder holding two JPEGs with set modification times and opens the photo grid
 * from FilesActivity. It checks that clicking an item toggles its check mark and that delete
 * removes only the checked file. It then reopens the grid in video mode to list an .avi file from
 * the record folder.
 */
package com.bravelin.activity;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.bravelin.Host;
import com.bravelin.PhotoAdapter;
import com.bravelin.R;
import com.renberio.symago.FileManageSys;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

	/**
	 * Writes a real 64x48 JPEG so that the adapter can decode a bitmap for it. The modification
	 * time fixes the file's place in the grid.
	 */
	private static File jpeg(String dir, String name, long time) throws Exception {
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		f.setLastModified(time);
		return f;
	}

	private static View check(GridView grid, int pos) {
		return grid.getChildAt(pos).findViewById(R.id.check_image);
	}

	@Test
	public void filesGridListsSelectsAndDeletesPhotos() throws Exception {
		Host.prepare();
		String dir = FileManageSys.get_snapshot_path();
		new File(dir).mkdirs();
		// The record folder must exist before the empty .avi file is created later in the test.
		new File(FileManageSys.get_record_path()).mkdirs();
		File older = jpeg(dir, "a.jpg", 1_000_000L);
		File newer = jpeg(dir, "b.jpg", 2_000_000L);
		FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();

		files.findViewById(R.id.files_photos).performClick();
		PhotoActivity photos = Host.next(files, PhotoActivity.class);
		Host.idle();
		GridView grid = photos.findViewById(R.id.photo_grid);
		assertEquals(2, grid.getChildCount());
		assertNotNull(((PhotoAdapter) grid.getAdapter()).getItemL(0).getBitmap());
		// The first click on item 0 shows its check mark and the second click hides it. Item 1
		// stays unchecked throughout.
		for (int visibility : new int[] { View.VISIBLE, View.GONE }) {
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			Host.idle();
			assertEquals(visibility, check(grid, 0).getVisibility());
			assertEquals(View.GONE, check(grid, 1).getVisibility());
		}
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		photos.findViewById(R.id.photo_delete).performClick();
		Host.idle();
		// Position 0 held b.jpg, the newer file, so the grid lists the newest photo first. Only
		// that checked file is deleted.
		assertFalse(newer.exists());
		assertTrue(older.exists());
		assertEquals(1, grid.getChildCount());
		assertEquals(older.getPath(), grid.getAdapter().getItem(0));
		assertEquals(View.GONE, check(grid, 0).getVisibility());

		File video = new File(FileManageSys.get_record_path(), "c.avi");
		// An empty .avi file is enough for the video grid to list it.
		new FileOutputStream(video).close();
		files.findViewById(R.id.files_videos).performClick();
		grid = Host.next(files, PhotoActivity.class).findViewById(R.id.photo_grid);
		Host.idle();
		assertEquals(1, grid.getChildCount());
		assertEquals(video.getPath(), grid.getAdapter().getItem(0));
	}
}
