/*
 * Reacts to package install and removal broadcasts for packages other than this app by reusing the
 * received intent to launch PackageChangeActivity. On install it first records the app's label,
 * the install time and the APK size through DbCleanUp. The activity is shown only once
 * St.shareIsToTime reports that the "delay_3day" window has passed, with the extra "who" set to 1
 * for install and 2 for removal.
 */
package com.cy.garbagecleanup.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cy.common.DbCleanUp;
import com.cy.common.Debug;
import com.cy.common.St;
import com.cy.garbagecleanup.control.PhoneControl;
import com.cy.garbagecleanup.desktop.PackageChangeActivity;

import java.io.File;

public class PackageChangeReciver extends BroadcastReceiver {

	/**
	 * Set to true when shareIsToTime returns false; nothing in this class sets it back, so once
	 * true it stays true for this receiver instance.
	 */
	private Boolean delayFlag = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!St.shareIsToTime(context, "delay_3day")) {
			delayFlag = true;
		}

		// The data string has the form "package:<name>", so removing the scheme prefix leaves the
		// bare package name.
		String packagename = intent.getDataString()
				.replace("package:", "");
		St.writeLog("packagename:" + packagename);
		if (!context.getPackageName().equals(packagename)) {

			if (!St.IsNullOrEmpty(packagename)) {
				// Retargeting the received intent keeps its action and data, so
				// PackageChangeActivity sees the same intent the system sent, plus the extras
				// added below.
				intent.setClass(context, PackageChangeActivity.class);
				// 从广播中启动Activity，需要新任务标签
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("packagename", packagename);
				phoneControl = PhoneControl.getInstance(context);
				Debug.outPutLog("Action:" + intent.getAction());

				if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
					// 写入APP安装数据库
					PackageManager pm = context.getPackageManager();
					ApplicationInfo info = phoneControl.getApplicationInfo(packagename,0);
					String AppName = info.loadLabel(pm).toString();// 应用名字
					String intalltime = String.valueOf(System
							.currentTimeMillis());// 安装时间
					// Size is the byte length of the installed APK at publicSourceDir, formatted
					// by St.getMB.
					String size = St.getMB(new File(info.publicSourceDir).length());// 大小
					DbCleanUp.AddAppInfo(packagename, AppName, intalltime, size,
							"0","0");
					if (delayFlag
							&& intent.getDataString().contains(packagename)) {
						intent.putExtra("who", 1);
						context.startActivity(intent);
					}
				}

				if (intent.getAction().equals(
						"android.intent.action.PACKAGE_REMOVED")) {
					try {
						if (delayFlag) {
							intent.putExtra("who", 2);
							context.startActivity(intent);
						}
					} catch (Exception ex) {
						Debug.outPutLog(ex.getMessage());
					}
				}
			}
		}

	}

	private static PhoneControl phoneControl;

}
