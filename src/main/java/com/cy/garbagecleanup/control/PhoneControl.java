/*
 * Gathers details about installed apps and running processes from PackageManager and
 * ActivityManager and turns them into AppInfoBean objects. One shared instance serves all callers.
 * Each getInstance call replaces the stored context and reloads dbData, and the bean conversion
 * joins those rows to apps by package name to fill in open count and last use time. App size comes
 * from calling getPackageSizeInfo through reflection and blocking until the system's callback has
 * delivered the stats.
 */
package com.cy.garbagecleanup.control;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Debug;
import android.os.RemoteException;

import com.cy.common.DbCleanUp;
import com.cy.common.Json;
import com.cy.common.St;
import com.cy.garbagecleanup.bean.AppInfoBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PhoneControl {
	/**
	 * Single shared instance, created lazily by getInstance and never replaced afterwards.
	 */
	private static PhoneControl control;
	private PackageManager pm;
	private ActivityManager am;
	/**
	 * Static so getInstance can swap it; pm and am are built from whichever context is stored at
	 * the moment they are first requested.
	 */
	private static Context mContext;
	/**
	 * Rows from DbCleanUp.getAppCount, refreshed on every getInstance call;
	 * getApplicationInfo2Bean reads the keys "pkgname", "opencount" and "lasttime" from each row.
	 */
	private static Json dbData[];

	private PhoneControl() {
	}

	/**
	 * The instance is created only once, but the context and dbData are overwritten on every call,
	 * so the last caller's context wins.
	 */
	public static PhoneControl getInstance(Context context) {
		mContext = context;
		if (control == null) {
			control = new PhoneControl();
		}
		dbData = DbCleanUp.getAppCount();
		return control;
	}

	public PackageManager getPM() {
		if (pm == null) {
			pm = mContext.getPackageManager();
		}
		return pm;
	}

	public ActivityManager getAM() {
		if (am == null) {
			am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return am;
	}

	/**
	 * 获取应用信息ApplicationInfo,根据包名
	 */
	public ApplicationInfo getApplicationInfo(String packageName, int flag) {
		// An unknown package yields an empty ApplicationInfo rather than null, so callers can read
		// its fields without a null check.
		ApplicationInfo ainfo = null;
		try {
			ainfo = getPM().getApplicationInfo(packageName, flag);
		} catch (PackageManager.NameNotFoundException e) {
			ainfo = new ApplicationInfo();
		}
		return ainfo;
	}

	public ApplicationInfo getApplicationInfo(String packageName) {
		ApplicationInfo ainfo = null;
		try {
			// Same as the two-argument overload, with the flag fixed to GET_UNINSTALLED_PACKAGES.
			ainfo = getPM().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			ainfo = new ApplicationInfo();
		}
		return ainfo;
	}

	/**
	 * 返回装换成需要AppInfoBean
	 */
	public AppInfoBean getApplicationInfo2Bean(ApplicationInfo ainfo,
											   ActivityManager.RunningAppProcessInfo appProcessInfo, boolean isChose) {
		AppInfoBean appinfobean = new AppInfoBean();
		appinfobean.setIcon(ainfo.loadIcon(getPM()));
		appinfobean.setAppName(ainfo.loadLabel(getPM()).toString());
		// The one isChose flag sets both the cb and the jy properties.
		appinfobean.setCb(isChose);
		appinfobean.setJy(isChose);
		appinfobean.setPackageName(ainfo.packageName);
		appinfobean.setImportance(appProcessInfo.importance);
		// Size is the process's dalvikPrivateDirty from getMemoryInfos, scaled by 1.5 and cast to
		// int: 2001 becomes 3001.5, then 3001.
		appinfobean
				.setSize((int) (St.toFloat(getMemoryInfos(appProcessInfo.pid)[0].dalvikPrivateDirty) * 1.5F));
		appinfobean.setIsSystem(St.IsSystemApp(ainfo));
		return appinfobean;
	}

	@SuppressLint("NewApi")
	public AppInfoBean getApplicationInfo2Bean(ApplicationInfo ainfo) {
		final AppInfoBean appinfo = new AppInfoBean();
		try {
			appinfo.setIcon(ainfo.loadIcon(getPM()));
			appinfo.setAppName(ainfo.loadLabel(getPM()).toString());
			appinfo.setPackageName(ainfo.packageName);
			// The current time stands in as the install time when St.IsLowVersion reports true.
			long time = System.currentTimeMillis();
			if (!St.IsLowVersion()) {
				time = getPackageInfo(ainfo.packageName).firstInstallTime;
			}
			appinfo.setFirstTime(time);

			// 取不到大小（-1）时不设
			long size = getAppSize(ainfo.packageName);
			if (size != -1)
				appinfo.setSize(size);
		} catch (Exception e) {
		}
		// Every row is scanned, with no early exit, so if two rows share a package name, the later
		// row's count and last time win. Apps with no row keep the bean's default values.
		for (int i = 0; i < dbData.length; i++) {
			Json ibean = dbData[i];
			String pkgname = ibean.getString("pkgname");
			int optcount = Integer.valueOf(ibean.getString("opencount"));
			if (ainfo.packageName.equals(pkgname)) {
				appinfo.setCount(optcount);
			}
			long lasttime = ibean.getLong("lasttime");
			if (ainfo.packageName.equals(pkgname)) {
				appinfo.setUseLastTime(lasttime);
			}
		}
		return appinfo;
	}

	public PackageInfo getPackageInfo(String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPM().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = new PackageInfo();
		}
		return packageInfo;
	}

	/**
	 * Returns -1 if the reflective call fails. Otherwise the calling thread waits until
	 * onGetStatsCompleted runs and only the code size is returned. Single-element arrays let the
	 * anonymous callback hand its result back.
	 */
	public long getAppSize(String pkgName) {
		long size = -1;
		final long[] codeSize = new long[1];
		final CountDownLatch sized = new CountDownLatch(1);
		PackageManager mPackageManager = getPM();
		try {
			Method mMethod = PackageManager.class.getMethod("getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			mMethod.invoke(mPackageManager, pkgName, new IPackageStatsObserver.Stub() {
				@Override
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
						throws RemoteException {
					codeSize[0] = pStats.codeSize;
					sized.countDown();
				}
			});
			// 大小由系统稍后回调给出，等到它再返回
			sized.await();
		} catch (Exception e) {
			return size;
		}
		size = codeSize[0];
		return size;

	}

	/**
	 * 获取内存相关信息
	 */
	public Debug.MemoryInfo[] getMemoryInfos(int pid) {
		// Asks about a single pid, so index 0 of the result holds that process.
		return getAM().getProcessMemoryInfo(new int[]{pid});
	}

	/**
	 * 获取正在运行的进程
	 */
	public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos() {
		return getAM().getRunningAppProcesses();
	}

	/**
	 * 获取手机已安装应用
	 */
	public List<ApplicationInfo> getInstanedApp() {
		return getPM().getInstalledApplications(0);
	}

	/**
	 * 获取手机已安装应用（系统）
	 */
	public List<ApplicationInfo> getInstanedAppNoSystem() {
		List<ApplicationInfo> applist = getInstanedApp();
		List<ApplicationInfo> app = new ArrayList<ApplicationInfo>();
		if (applist == null || applist.size() < 1) {
			app = new ArrayList<ApplicationInfo>();
		} else {
			// Keeps only the apps for which St.IsSystemApp returns true; a null or empty system
			// list gives an empty result.
			for (int i = 0; i < applist.size(); i++) {
				if (St.IsSystemApp(applist.get(i))) {
					app.add(applist.get(i));
				}
			}
		}

		return app;
	}

	/**
	 * 返回实体类型的数据
	 */
	public List<AppInfoBean> getInstanedAppNoSystemBean() {
		List<ApplicationInfo> applist = getInstanedAppNoSystem();
		List<AppInfoBean> beanlist = new ArrayList<AppInfoBean>();
		// Each app goes through the single-argument bean conversion, so every bean also carries
		// its install time, size and database counts.
		for (int i = 0; i < applist.size(); i++) {
			beanlist.add(getApplicationInfo2Bean(applist.get(i)));
		}
		return beanlist;
	}
}
