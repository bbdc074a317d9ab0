/*
 * Static helpers for string emptiness, network state, byte-to-megabyte formatting, {$n}
 * placeholder substitution, Json array joining, writing bytes to a file and locating storage. The
 * storage helpers form a chain. getSingleSdcardPath prefers mounted external storage. Otherwise it
 * asks StorageManager, through reflection, for its first and second volume paths and checks each
 * one through IsCanUserd and getStorageState. As a last step it falls back to the app's internal
 * files directory. Reflection failures are caught and become empty strings, which then read as not
 * mounted.
 */
package com.cy.plugin.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;

import com.cy.plugin.download.DownloadInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Matcher;

public class Utils {

	public static HashMap<String, DownloadInfo> map_down;

	/**
	 * String 判空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean IsNullOrEmpty(String str) {
		// Only null or zero length counts as empty; a string of spaces does not.
		if (str == null || str.length() == 0)
			return true;
		return false;
	}

	/**
	 * 判断网络状态
	 */
	public static boolean isNetworkConnected(Context ctx) {
		// Stays false when ctx is null or no network is active; otherwise the network must be both
		// available and connected.
		boolean isconnect = false;
		if (ctx != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				isconnect = mNetworkInfo.isAvailable()
						&& mNetworkInfo.isConnected();
			}
		}
		return isconnect;

	}

	public static String getMB(float bit) {
		// Divides by 2^20 and keeps two decimals. Values below 1 format without a leading zero, so
		// 524288 gives ".50", which becomes "0.50".
		DecimalFormat df = new DecimalFormat("####.00");
		String current_mb = df.format(bit / 1048576f);
		if (current_mb.startsWith(".")) {
			current_mb = "0" + current_mb;
		}
		return current_mb;
	}

	/**
	 * 属性替换和获取属性
	 * 
	 * @param source
	 * @param key
	 * @param replacingStr
	 * @return
	 */
	public static String replaceSourceString(String source, int key,
			String replacingStr) {
		// Replaces every literal {$key}; with key 2 the regex is \{\$2\}, so "a{$2}b" with "x"
		// gives "axb". quoteReplacement keeps $ and \ in replacingStr literal, not read as group
		// references.
		return source.replaceAll("\\{\\$" + key + "\\}", Matcher.quoteReplacement(replacingStr));
	}

	/**
	 * Gives a default shared preferences.
	 * 
	 * @param context
	 *            a context.
	 * 
	 * @return Default shared preferences.
	 */
	public static SharedPreferences getDefaultSP(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Json 数组拼接 */

	public static Json[] concat(Json[] a, Json[] b) {
		// Builds a new array holding a's elements followed by b's; neither input is modified.
		Json[] c = new Json[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	public static void saveToFile(byte[] buff, String sdCardPath,
			String strpath) {
		FileOutputStream fout = null;
		BufferedOutputStream bout = null;

		try {
			// 保存的目录。
			File path = new File(sdCardPath + strpath).getParentFile();
			if (!path.exists()) {
				path.mkdirs();
			}
			// 保存的文件。
			File file = new File(sdCardPath + strpath);
			if (!file.exists()) {
				file.createNewFile();
			}

			// FileOutputStream truncates an existing file, so buff replaces its whole contents.
			fout = new FileOutputStream(file);
			bout = new BufferedOutputStream(fout);
			// 保存文件。
			bout.write(buff);
		} catch (Exception e) {
			// Failures are only printed; the caller gets no sign that the write did not happen.
			e.printStackTrace();
		} finally {
			if (bout != null) {
				try {
					// Closing bout flushes its buffer and also closes fout, so the later
					// fout.close() has no further effect.
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	

	/**
	 * 获取主存储器的路径，<span style="color:red">注意！不一定是第一张SD卡路径</span> 。
	 * 若主存储器不可用，请使用二级存储
	 * 
	 * <p>
	 * <b>API支持</b>9+
	 * 
	 * @param context
	 *            上下文对象
	 * @return 主存储路径
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getPrimaryStoragePath(Context context) {
		String pathString = "";
		try {
			// 出错处理，反射调用
			// ===================使用系统提供的StorageManager API来获取主存储器的路径===================
			// 获取类对象
			StorageManager manager = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			// 获取方法。注意这里调用的是getVolumePaths(有S)，而不是getVolumePath！
			final Method volumePath = StorageManager.class.getMethod(
					"getVolumePaths", new Class[0]);
			// 调用该方法，并返回一个数组
			String[] paths = (String[]) volumePath.invoke(manager,
					new Object[0]);
			// Index 0 is taken as the primary volume. A null entry keeps "", and an empty array
			// throws, which the catch also turns into "".
			if (!IsNullOrEmpty(paths[0])) {
				pathString = paths[0];
			}
		} catch (final Exception e) {
			pathString = "";
		}
		return pathString;
	}

	/**
	 * 获取二级存储的路径。
	 * <p>
	 * <b>API支持</b>9+
	 * 
	 * @param context
	 *            上下文对象
	 * @return 二级存储路径
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getSecondaryStoragePath(Context context) {
		// ===================使用系统提供的StorageManager
		// API来获取二级存储路径===================
		String secondPath = "";
		try {
			// 获取StorageManager实例
			StorageManager manager = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			// 获取getVolumePaths方法
			Method method_Volume = StorageManager.class.getMethod(
					"getVolumePaths");
			// 调用获取该方法并返回结果
			String[] paths = (String[]) method_Volume.invoke(manager,
					new Object[0]);

			// With fewer than two volumes, paths[1] throws ArrayIndexOutOfBoundsException, which
			// the catch turns into "".
			if (!IsNullOrEmpty(paths[1])) {
				secondPath = paths[1];
			}
		} catch (final Exception e) {
			secondPath = "";
		}
		return secondPath;
	}

	/**
	 * 获取指定存储器的状态，如果为"mounted"则表示可用
	 * 
	 * @param context
	 *            上下文对象
	 * @param path
	 *            目标路径
	 * @return 状态字符串
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getStorageState(Context context, String path) {
		String detail_state = "";
		try {
			final StorageManager manager = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			final Method getVolumeStateMethod = StorageManager.class.getMethod(
					"getVolumeState", String.class);
			// Any lookup or invocation failure leaves "", which never equals MEDIA_MOUNTED.
			detail_state = (String) getVolumeStateMethod
					.invoke(manager, path);
		} catch (final Exception e) {
		}
		return detail_state;
	}

	public static boolean IsCanUserd(Context context, String path) {
		// True only for Environment.MEDIA_MOUNTED, so a read-only mount counts as unusable.
		return getStorageState(context, path).equals(Environment.MEDIA_MOUNTED);
	}

	/** 获取sdcard路径 */
	public static String getSingleSdcardPath(Context context) {

		String strpath = "";
		boolean isSdCardExist;
		boolean isFirstCanUesed;
		boolean isSecondCanUsed;

		// The reflective volume lookup is used only from API 9 up, matching the TargetApi
		// annotations on those helpers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// 是否存在外部可移动的存储
			isSdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (isSdCardExist) {
				// 外部存储也称扩展存储
				strpath = Environment.getExternalStorageDirectory()
						.getAbsoluteFile().toString();
			} else {
				// 存储路径无SD卡,则获取系统提供的第一存储路径
				strpath = getPrimaryStoragePath(context);
				// 第一存储路径是否可用
				isFirstCanUesed = IsCanUserd(context, strpath);
				// The empty branch keeps the primary path when it is mounted.
				if (isFirstCanUesed) {
				} else {
					strpath = getSecondaryStoragePath(context);
					// 判断第二存储是否可用
					isSecondCanUsed = IsCanUserd(context, strpath);
					if (isSecondCanUsed) {
					} else {
						// Neither volume is mounted, so the app's internal files directory is used
						// instead.
						strpath = context.getFilesDir().getAbsoluteFile()
								.toString();
					}
				}
			}
		} else {
			// 存储路径无SD卡,则获取更兼容的存储路径
			isSdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (isSdCardExist) {
				// 外部存储也称扩展存储
				strpath = Environment.getExternalStorageDirectory()
						.getAbsoluteFile().toString();
			} else {
				// Below API 9 there is no volume lookup; only external storage or the internal
				// files directory is considered.
				strpath = context.getFilesDir().getAbsoluteFile()
						.toString();
			}
		}
		return strpath;

	}

}
