package com.cy.garbagecleanup.desktop;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cy.cleanup.R;
import com.cy.common.Json;
import com.cy.common.St;
import com.cy.garbagecleanup.control.PhoneControl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 安装应用后提示删除安装包，卸载应用后提示清理残留文件；可3天内不再提示
 */
public class PackageChangeActivity extends Activity implements View.OnClickListener {

	private List<File> clearFiles = new ArrayList<File>();

	private CheckBox delayCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String packagename = getIntent().getStringExtra("packagename");
		String message;
		if (getIntent().getIntExtra("who", 0) == 1) {
			// 安装：记录的安装包，只当它就是刚安装的这个应用的安装包
			String pkgpath = new Json(St.shareGetString(this, "pkginfo", "{}")).getString("pkgpath");
			if (!St.IsNullOrEmpty(pkgpath) && new File(pkgpath).isFile()) {
				PackageInfo archive = getPackageManager().getPackageArchiveInfo(pkgpath, 0);
				if (archive != null && packagename.equals(archive.packageName)) {
					clearFiles.add(new File(pkgpath));
				}
			}
			ApplicationInfo info = PhoneControl.getInstance(this).getApplicationInfo(packagename, 0);
			message = St.replaceSourceString(getString(R.string.dialog_clear_apk_message), 0,
					info.loadLabel(getPackageManager()).toString());
		} else {
			// 卸载：SD卡上以包名命名的残留目录（更新时应用还在，不算卸载）
			boolean installed = PhoneControl.getInstance(this).getApplicationInfo(packagename, 0).packageName != null;
			String[] dirs = { packagename, "Android/data/" + packagename, "Android/obb/" + packagename };
			for (String dir : dirs) {
				File file = new File(St.getSDPath(), dir);
				if (!installed && file.exists()) {
					clearFiles.add(file);
				}
			}
			message = St.replaceSourceString(getString(R.string.dialog_uninstall_clear_msg), 0, packagename);
		}
		if (clearFiles.isEmpty()) {
			finish();
			return;
		}
		long size = 0;
		for (File file : clearFiles) {
			size += getSize(file);
		}
		setContentView(R.layout.activity_package_change);
		((TextView) findViewById(R.id.tipdialog_message_tv)).setText(St.replaceSourceString(message, 1,
				St.getMB(size) + "MB"));
		delayCheck = (CheckBox) findViewById(R.id.tipdialog_check_clear_btn);
		findViewById(R.id.package_cancel_btn).setOnClickListener(this);
		findViewById(R.id.package_clear_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.package_clear_btn) {
			for (File file : clearFiles) {
				delete(file);
			}
		}
		if (delayCheck.isChecked()) {
			St.shareSetToTime(this, "delay_3day", 3 * 24 * 60);
		}
		finish();
	}

	private static long getSize(File file) {
		long size = file.length();
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
