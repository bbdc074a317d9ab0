package com.cy.common;

import android.os.Environment;
import android.os.StatFs;

/**
 * SD卡空间（单位MB）
 */
public class StorageUtil {
	private static final int ERROR = -1;

	private static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡可用空间，没有SD卡时返回-1 */
	public static long getAvailableExternalMemorySize() {
		if (!externalMemoryAvailable()) {
			return ERROR;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024 / 1024;
	}

	/** SD卡总空间，没有SD卡时返回-1 */
	public static long getTotalExternalMemorySize() {
		if (!externalMemoryAvailable()) {
			return ERROR;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong() / 1024 / 1024;
	}
}
