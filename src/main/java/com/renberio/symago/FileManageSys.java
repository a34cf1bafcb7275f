/*
 * Builds absolute folder paths under external storage for local photos and videos and for several
 * SD-named folders, reports storage space in megabytes, and writes bitmaps to JPEG files.
 * savePicture names each snapshot after the current second and passes it to write_bitmap at full
 * quality in the local photo folder. It then hands the same full path to MediaScannerNotifier.
 * write_cover uses the same encoding steps at low quality, but into a folder that must already
 * exist. Other helpers decode resource images in 16-bit colour, read file sizes, make video
 * thumbnails and format seconds as mm:ss.
 */
package com.renberio.symago;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.StatFs;

import com.zenvevan.utils.MediaScannerNotifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class FileManageSys {

	public static final String SD_VIDEO_PATH = "/SYMA GO/SDCARD/SYMASD-VIDEO/";
	public static final String SD_DCIM_PATH = "/SYMA GO/SDCARD/SYMASD-PHOTO/";
	public static final String DCIM_PATH = "/SYMA GO/LOCAL/SYMA-PHOTO/";
	public static final String VIDEO_PATH = "/SYMA GO/LOCAL/SYMA-VIDEO/";
	public static final String logic_DCIM_PATH = "/SYMA GO/SDCARD/SD_photo/";
	public static final String logic_VIDEO_PATH = "/SYMA GO/SDCARD/SD_video/";
	public static final String logic_CACHE_PATH = "/SYMA GO/SDCARD/SD_cachea/";

	/**
	 * Every path is fixed once, at class load, from the external storage directory. Each constant
	 * starts and ends with "/", so a file name can be appended directly.
	 */
	private static String msd_snapshot_path = (Environment
			.getExternalStorageDirectory().getAbsolutePath() + logic_DCIM_PATH);
	private static String msd_record_path = (Environment
			.getExternalStorageDirectory().getAbsolutePath() + logic_VIDEO_PATH);

	private static String msd_cache_path = (Environment
			.getExternalStorageDirectory().getAbsolutePath() + logic_CACHE_PATH);

	private static String snapshot_path = (Environment
			.getExternalStorageDirectory().getAbsolutePath() + DCIM_PATH);
	private static String record_path = (Environment
			.getExternalStorageDirectory().getAbsolutePath() + VIDEO_PATH);

	private static String sd_snapshot_path = (Environment
			.getExternalStorageDirectory().getAbsolutePath() + SD_DCIM_PATH);
	private static String sd_record_path = (Environment
			.getExternalStorageDirectory().getAbsolutePath() + SD_VIDEO_PATH);

	/**
	 * Gives a 14-digit stamp, year down to second, used as the snapshot file name.
	 */
	public static SimpleDateFormat y_sformat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	/**
	 * Static state shared by every savePicture call: the last stamp used and how many extra saves
	 * fell within that second.
	 */
	private static String last_time = null;
	private static int same_time_count = 0;

	public static String get_snapshot_path() {
		return snapshot_path;
	}

	public static String get_record_path() {
		return record_path;
	}

	public static String get_sdsnapshot_path() {
		return sd_snapshot_path;
	}

	public static String get_sdrecord_path() {
		return sd_record_path;
	}

	public static String get_msd_snapshot_path() {
		return msd_snapshot_path;
	}

	public static String get_msd_record_path() {
		return msd_record_path;
	}

	public static String get_msd_cache_path() {
		return msd_cache_path;
	}

	public static long get_available_size() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());

		long blockSize = stat.getBlockSize();
		// Four blocks are held back before converting, and integer division truncates. For
		// example, 10004 available 4096-byte blocks leave 10000 × 4096 = 40,960,000 bytes, which
		// gives 39 MB.
		long availableBlocks = stat.getAvailableBlocks() - 4L;
		return availableBlocks * blockSize / 1024 / 1024;

	}

	public static long get_total_size() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());

		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Both factors are long, so the byte product is computed in long before it is scaled to
		// MB.
		return totalBlocks * blockSize / 1024 / 1024;

	}

	/**
	 * 解析指定ID的图片
	 * 
	 * @param resources
	 */
	public static Bitmap ReadBitmapById(Context context, int resources) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565; // 表示16位位图 565代表对应三原色占的位数
		options.inPurgeable = true;
		options.inInputShareable = true;
		// The stream is closed after decoding, and a failure to close it is ignored.
		InputStream is = context.getResources().openRawResource(resources);
		// Android中一张图片(bitmap)占用的内存=width * height * 一个像素点占用的byte数
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {

		}
		return bitmap;
	}

	public static boolean savePicture(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			System.out.println("-----bitmap null -----------");
			return false;
		}

		Date curData = new Date();
		String curname = y_sformat.format(curData);

		// Later saves within the same second get 1, 2, ... appended to the 14-digit stamp.
		if (curname.equals(last_time)) {
			// Example: a second save within stamp S becomes S1.jpg and a third becomes S2.jpg. A
			// save in the next second resets the count to 0 and uses the bare stamp.
			curname = curname + (++same_time_count);
		} else {
			last_time = curname;
			same_time_count = 0;
		}
		write_bitmap(snapshot_path, context, bitmap, (curname + ".jpg"));

		// 写文件并更新路径
		new MediaScannerNotifier(context, snapshot_path + curname + ".jpg");

		return true;

	}

	public static boolean write_bitmap(String dir, Context cx, Bitmap bitmap,
			String name) {
		// Missing parent folders are made too. dir must end with "/" because the name is appended
		// directly.
		File folder = new File(dir);
		if (!folder.exists())
			folder.mkdirs();

		File file = new File(dir + name);

		try {
			// The result and any exception are ignored, because opening the FileOutputStream below
			// decides whether writing can go ahead.
			file.createNewFile();
		} catch (IOException e) {

		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		boolean status;
		try {
			// status records only whether compress threw. Quality 100 is the highest JPEG setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			status = true;
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		// Flush and close failures are printed but do not change the returned status.
		try {
			out.flush();
		} catch (IOException e) {

			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Unlike write_bitmap, this does not create dir. It returns nothing, so a caller cannot tell
	 * whether the cover was written.
	 */
	public static void write_cover(String dir, Context cx, Bitmap bitmap,
			String name) {
		File file = new File(dir + name);
		System.out.println("------------save: " + file.getPath());

		try {
			file.createNewFile();
		} catch (IOException e) {

		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		try {
			// Quality 15 trades image detail for a small cover file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 15, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			out.flush();
		} catch (IOException e) {

			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	// 获取文件大小
	public static long getFileSize(File f) {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				// The size comes from available() on a fresh stream. It stays 0 when the file is
				// missing or cannot be opened.
				size = fis.available();
				fis.close();
			} catch (Exception e) {

			}
		}
		return size;
	}

	/** 获取视频缩略图
	 * @param videoPath 视频的路径
	 * @param width 指定输出视频缩略图的宽度
	 * @param height 指定输出视频缩略图的高度度
	 * @param kind 参照MINI_KIND: 
	 * 　　　　　　MediaStore.Images.Thumbnails.MINI_KIND: 512 x 384，
	 * 　　　　　　MediaStore.Images.Thumbnails.MICRO_KIND: 96 x 96 
	 * @return 指定大小的视频缩略图 */
	 public static Bitmap getVideoThumbnail(String videoPath, int width, int height,
	        int kind) {
	    // 获取视频的缩略图
	    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
	    // The frame is scaled and cropped to width × height. OPTIONS_RECYCLE_INPUT recycles the
	    // first bitmap once the new one is made.
	    bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
	            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	    return bitmap;
	}

	/** Seconds as "mm:ss"; minutes are not wrapped at 60. */
	public static String formatTime(long seconds) {
		// Example: 125 gives "02:05" and 3725 gives "62:05".
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static void refreshGallery(Context ctx, String path) {
		// Asks MediaScannerNotifier to handle the given path, as savePicture does after each
		// write.
		new MediaScannerNotifier(ctx, path);
	}

}
