/*
 * Static PackageManager helpers for listing installed apps and checking whether a package is
 * present or outdated. GetAppinfo builds an AppInfo record with package name, version code and
 * label for each installed package, and keeps only those without FLAG_SYSTEM. IsHavePackageName
 * and GetAppItem search such a list by exact package name. IsInstallPackageName and
 * IsHaveNewVersion query PackageManager directly and treat NameNotFoundException as not installed.
 */
package com.cy.plugin.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cy.plugin.download.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppProvider {
	@SuppressLint("NewApi")
	public static List<AppInfo> GetAppinfo(Context context, PackageManager pm) {
		List<AppInfo> mAppList = new ArrayList<AppInfo>();
		// GET_PERMISSIONS also fills in each package's requested permissions, which this method
		// never reads.
		List<PackageInfo> packageinfo = pm
				.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for (PackageInfo info : packageinfo) {
			AppInfo app = new AppInfo();
			app.setPackageName(info.packageName);
			app.setVersioncode(info.versionCode);
			ApplicationInfo appinfo = info.applicationInfo;
			// The label is loaded and the AppInfo is built for every package, including system
			// packages that are then dropped.
			app.setName(appinfo.loadLabel(pm).toString());
			if (isUserApp(appinfo)) {
				mAppList.add(app);
			}
		}
		return mAppList;
	}

	/**
	 * If the app's own package is not found, this returns the empty string, whereas getPackgeName
	 * falls back to context.getPackageName().
	 */
	public static String GetCurrentPackageName(Context context) {
		String Current_Package_Name = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			Current_Package_Name = packInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return Current_Package_Name;
	}

	/**
	 * 判断该应用是否是外部应用
	 * 
	 * @param info
	 * @return
	 */
	public static boolean isUserApp(ApplicationInfo info) {
		// Only the FLAG_SYSTEM bit is tested. Flags of FLAG_SYSTEM plus any other bits still mask
		// to FLAG_SYSTEM, so the app counts as a system app.
		return (info.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM;
	}

	/**
	 * Returns the first entry whose package name equals PkgName, or null if there is none. Entries
	 * rejected by Utils.IsNullOrEmpty are skipped.
	 */
	private static AppInfo GetAppItem(List<AppInfo> mAppList, String PkgName) {
		AppInfo mInfoTemp = null;
		for (int i = 0; i < mAppList.size(); i++) {
			String mInfoName = mAppList.get(i).getPackageName();
			if (!Utils.IsNullOrEmpty(mInfoName)) {
				if (mInfoName.equals(PkgName)) {
					mInfoTemp = mAppList.get(i);
					break;
				}
			}
		}
		return mInfoTemp;
	}

	/**
	 * 获取当前包的包名
	 */
	public static String getPackgeName(Context context, PackageManager pm) {
		String packagename = "";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			packagename = pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			packagename = context.getPackageName();
		}
		return packagename;
	}

	/**
	 * 判断是否有新版本
	 */
	public static boolean IsHaveNewVersion(PackageManager pm, String PkgName,
			int VersionCode) {
		// Returns true only when the package is installed and its versionCode is below
		// VersionCode. For example, installed 5 against offered 7 gives true, and a missing
		// package gives false.
		boolean IsNew = false;
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(PkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			pi = null;
		}
		if (pi != null) {
			if (pi.versionCode < VersionCode) {
				IsNew = true;
			}
		}
		return IsNew;
	}

	/**
	 * 判断列表是否有此包
	 */
	public static boolean IsHavePackageName(List<AppInfo> mAppList,
			String PkgName) {
		// Runs the same linear scan as GetAppItem but reports only whether a match exists.
		boolean IsAssetInstall = false;
		for (int i = 0; i < mAppList.size(); i++) {
			String mInfoName = mAppList.get(i).getPackageName();
			if (!Utils.IsNullOrEmpty(mInfoName)) {
				if (mInfoName.equals(PkgName)) {
					IsAssetInstall = true;
					break;
				}
			}
		}
		return IsAssetInstall;
	}

	/**
	 * 判断app是否安装
	 * 
	 * @param PkgName
	 *            包名
	 * @param pm
	 * @return
	 */
	public static boolean IsInstallPackageName(String PkgName, PackageManager pm) {
		// A package counts as installed when getPackageInfo succeeds, and NameNotFoundException
		// maps to false.
		boolean IsAssetInstall = false;
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(PkgName, 0);

		} catch (PackageManager.NameNotFoundException e) {
			pi = null;
		}
		if (pi != null) {
			IsAssetInstall = true;
		}
		return IsAssetInstall;
	}
}
