/*
 * Each start of the service scans external storage on a new thread and collects the APK files
 * found into a static list. It then broadcasts that list under FILE_APK_ACION with the extra
 * "apkdata". FileLoopSearch performs the walk with the given search beans. Other code can read the
 * result through getApkData and can check saomiaojindu to see that a scan has finished.
 */
package com.cy.garbagecleanup.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;

import com.cy.garbagecleanup.bean.FileDataBean;
import com.cy.garbagecleanup.bean.FileSearchBean;
import com.cy.garbagecleanup.control.FileLoopSearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileSearchService extends Service {

	public static String FILE_APK_ACION = "com.cy.garbage.apk_file";

	public static String FILE_PIC_ACION = "com.cy.garbage.pic_file";

	public static String FILE_MUSIC_ACION = "com.cy.garbage.music_file";

	public static String FILE_MOIVE_ACION = "com.cy.garbage.movie_file";

	public static String FILE_APP_ACION = "com.cy.garbage.app_file";

	public static boolean saomiaojindu;

	private static List<FileDataBean> fileData = null;

	private static List<FileDataBean> apkBeans = new ArrayList<FileDataBean>();

	private static final String[] STORE_IMAGES = new String[] {
			MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.LATITUDE,
			MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media._ID };

	private Cursor cursor;

	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}
	FileLoopSearch fileLoopSearch;
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		List<FileSearchBean> fileSearchBeans = new ArrayList<FileSearchBean>();
		String[] apk_exArr = { "apk" };
		FileSearchBean apkbean = new FileSearchBean(apk_exArr, "apk");
		fileSearchBeans.add(apkbean);

		String[] music_exArr = { "WAV", "APE", "FLAC", "WMA", "OGG", "MP3" };
		FileSearchBean musicbean = new FileSearchBean(music_exArr, "music");

		String[] pic_exArr = { "BMP", "PCX", "PNG", "JPEG", "GIF", "TIFF" };
		FileSearchBean picbean = new FileSearchBean(pic_exArr, "pic");

		String[] moive_exArr = { "RMVB", "AVI", "RM", "3GP", "MKV", "MP4" };
		FileSearchBean moivebean = new FileSearchBean(moive_exArr, "moive");
		// 开启一个线程去扫描文件
		fileLoopSearch = new FileLoopSearch(fileSearchBeans, -1, this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				fileData = fileLoopSearch.getFile(Environment
						.getExternalStorageDirectory());
				for (FileDataBean item : fileData) {
					if (item.getFileType().equals("apk")) {
						// apkBeans is static and is not cleared here, so later scans add to it;
						// contains relies on FileDataBean's equals to keep duplicates out.
						if (!apkBeans.contains(item))
							apkBeans.add(item);
						continue;
					}
				}

				Intent intentapk = new Intent(FILE_APK_ACION);
				// The list is passed as Serializable; ArrayList is Serializable, and each
				// FileDataBean in it must be Serializable too for the extra to be written.
				intentapk.putExtra("apkdata", (Serializable) apkBeans);
				sendBroadcast(intentapk);
				// Set only after the broadcast, so a true value means at least one scan has
				// completed.
				saomiaojindu=true;
			}
		}).start();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	public static List<FileDataBean> getApkData() {
		return apkBeans;
	}

}
