/*
 * Measures phone storage for an activity. Video, audio and image totals come from querying
 * MediaStore for file paths and summing each file's length. The app total sums the sizes of the
 * installed APK files. Internal and SD card free and total sizes multiply StatFs block counts by
 * block size, and getfile walks up to the nearest existing path before measuring. No result is
 * cached, so every call rescans.
 */
package com.cy.garbagecleanup.control;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.cy.common.St;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机空间相关Control
 */
public class PhoneSpaceControl {

	private Activity activity;

	public PhoneSpaceControl(Activity mactivity) {
		this.activity = mactivity;
	}

	/**
	 * 获取视频占用空间
	 */
	public long getMoviceSize() {
		Uri movieuri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] moviestrarr = {MediaStore.Video.Media.DATA};
		// managedQuery ties the cursor's lifecycle to the activity. All paths are collected first
		// and then summed, and File.length gives 0 for a path that no longer exists.
		Cursor movieCursor = activity.managedQuery(movieuri, moviestrarr, null, null, null);
		St.writeLog("movieCursor============" + movieCursor.getColumnCount());
		int movieindex = movieCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		List<String> moviepaths = new ArrayList<String>();
		while (movieCursor.moveToNext()) {
			moviepaths.add(movieCursor.getString(movieindex));
		}
		long moviesize = 0;
		for (int i = 0; i < moviepaths.size(); i++) {
			File f = new File(moviepaths.get(i));
			moviesize += f.length();
			St.writeLog("" + f.getName());
			// Logs the total file count once on every loop pass.
			St.writeLog("视频文件个数===========" + moviepaths.size());
		}
		St.writeLog("moviesize  long  ==============" + moviesize);

		return moviesize;
	}

	/**
	 * 获取音频占用空间
	 */
	public long getMusicSize() {
		Uri music = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] musicstrarr = { MediaStore.Audio.Media.DATA };
		Cursor musicCursor = activity.managedQuery(music, musicstrarr, null, null, null);
		int mousicindex = musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		List<String> musicpaths = new ArrayList<String>();
		while (musicCursor.moveToNext()) {
			musicpaths.add(musicCursor.getString(mousicindex));
		}
		long musicsize = 0;
		for (int i = 0; i < musicpaths.size(); i++) {
			File f = new File(musicpaths.get(i));
			St.writeLog("" + f.getName());
			musicsize += f.length();
		}
		St.writeLog("musicsize  long  ==============" + musicsize);

		return musicsize;

	}

	/**
	 * 获取图片占用空间
	 */
	public long getPicSize() {

		// Queries the external images table by its URI string rather than by a MediaStore
		// constant.
		Uri picuri = Uri.parse("content://media/external/images/media");
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor picCursor = activity.managedQuery(picuri, proj, null, null, null);
		int actual_image_column_index = picCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		List<String> paths = new ArrayList<String>();
		while (picCursor.moveToNext()) {
			paths.add(picCursor.getString(actual_image_column_index));
		}
		long picsize = 0;
		for (int i = 0; i < paths.size(); i++) {
			File f = new File(paths.get(i));
			St.writeLog("" + f.getName());
			picsize += f.length();
		}
		St.writeLog("picsize  long  ==============" + picsize);
		return picsize;

	}

	/**
	 * 获取应用占用空间
	 */
	public long getAppSize() {
		long app = 0;
		// Counts only each app's publicSourceDir file, so app data and cache are not included in
		// the total.
		List<ApplicationInfo> ainfos = activity.getPackageManager().getInstalledApplications(0);
		for (int i = 0; i < ainfos.size(); i++) {
			File f = new File(ainfos.get(i).publicSourceDir);
			app = app + f.length();
		}
		return app;
	}

	/**
	 * 获取手机剩余内存
	 */
	public long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// The product is taken in long, so 1,000,000 available blocks of 4096 bytes gives
		// 4,096,000,000 bytes without overflowing.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 获取手机总内存
	 */
	public long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		St.writeLog("" + path);
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * SDcard是否存在
	 */
	public boolean externalMemoryAvailable() {
		// Only the exact MEDIA_MOUNTED state counts as available, so a card mounted read-only
		// reports as absent.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * SDcard剩余内存
	 */
	public long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			// -1 signals that no card is mounted, as opposed to a full card, which gives 0.
			return -1;
		}
	}

	/**
	 * SDcard总内存
	 */
	public long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			St.writeLog("" + path + (totalBlocks * blockSize));
			return totalBlocks * blockSize;
		} else {
			return -1;
		}
	}

	/**
	 * 文件（file）总内存
	 */
	public long getfile(File f) {
		// Reports the total size of the filesystem that holds f, not the size of f itself.
		long size = 0L;
		File file = f.getParentFile();
		// 文件不存在时才看它所在的目录
		if (file != null && !f.exists()) {
			size = getfile(file);
		} else {
			StatFs stat = new StatFs(f.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			size = totalBlocks * blockSize;
		}
		St.writeLog("getfile" + size + "filepath" + f.getPath());
		return size;
	}

}
