/*
 * Checks FileManageSys on its own. savePicture names a photo with a 14-digit timestamp, adds "1"
 * for a second save in the same second and returns false for a null bitmap. write_bitmap creates
 * missing folders and returns false when a plain file blocks the path. formatTime renders seconds
 * as minutes and seconds.
 */
package com.renberio.symago;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.bravelin.Host;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileManageSysTest {

	@Test
	public void savePictureTwiceInOneSecondAddsSuffix() throws Exception {
		File dir = new File(FileManageSys.get_snapshot_path());
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		// start early in a second so both saves fall within it
		while (System.currentTimeMillis() % 1000 > 300)
			Thread.sleep(5);
		assertTrue(FileManageSys.savePicture(Host.app(), bitmap));
		assertTrue(FileManageSys.savePicture(Host.app(), bitmap));
		String[] names = dir.list();
		Arrays.sort(names);
		assertEquals(2, names.length);
		String name = names[0].replace(".jpg", "");
		// The first name is 14 digits with no suffix. The second save in the same second takes
		// that name with "1" appended.
		assertTrue(name, name.matches("\\d{14}"));
		assertEquals(name + "1.jpg", names[1]);
		assertTrue(new File(dir, names[1]).length() > 0);
		// A null bitmap is refused with false.
		assertFalse(FileManageSys.savePicture(Host.app(), null));
	}

	@Test
	public void writesMakeMissingFoldersAndFailWhereNoFileCanBeMade() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		File cache = Host.app().getCacheDir();
		String dir = cache + "/new" + System.nanoTime() + "/photos/";
		assertTrue(FileManageSys.write_bitmap(dir, Host.app(), bitmap, "a.jpg"));
		assertTrue(new File(dir, "a.jpg").length() > 0);
		// a plain file where the folder should be
		File plain = new File(cache, "plain");
		plain.createNewFile();
		// The folder cannot be made under a plain file, so the write reports false.
		assertFalse(FileManageSys.write_bitmap(plain + "/x/", Host.app(), bitmap, "a.jpg"));
		// The test only requires that write_cover, given a path under the plain file, returns
		// without throwing.
		FileManageSys.write_cover(plain + "/", Host.app(), bitmap, "c/d.jpg");
	}

	@Test
	public void formatTimeIsMinutesAndSeconds() {
		assertEquals("00:00", FileManageSys.formatTime(0));
		assertEquals("01:15", FileManageSys.formatTime(75));
		// Minutes are not folded into hours, so 3600 seconds is "60:00".
		assertEquals("60:00", FileManageSys.formatTime(3600));
	}
}
