package com.cy.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cy.cleanup.Device;
import com.cy.stubserver.OpenAdvtServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

/** 测试用：准备替身服务器的数据（三个应用和apk），启动它，并让应用指向它；version() 写本应用的最新版本 */
final class StandIn {
	/**
	 * 20 * 1024 + 123 = 20603 bytes: more than two 8192-byte server reads, ending in a partial
	 * one.
	 */
	static final byte[] APK = new byte[20 * 1024 + 123];

	static OpenAdvtServer start(File dir) throws IOException {
		for (int i = 0; i < APK.length; i++) {
			// Each byte depends on its position, so a chunk written at a wrong offset usually
			// fails the byte comparison.
			APK[i] = (byte) (i * 31);
		}
		Files.write(new File(dir, "fresh.apk").toPath(), APK);
		Files.write(new File(dir, "cleanup.apk").toPath(), APK);
		// Only fresh.apk and cleanup.apk are written; the open.apk and old.apk urls give 404.
		Files.writeString(new File(dir, "applist.json").toPath(), """
				{"data":[
				 {"id":"11","apppackage":"com.example.open","appname":"Open","versioncode":1,"sort":"1","iconurl":"",
				  "size":"1.0MB","description":"installed","downurl":"{base}files/open.apk"},
				 {"id":"12","apppackage":"com.example.old","appname":"Old","versioncode":2,"sort":"1","iconurl":"",
				  "size":"2.0MB","description":"older installed","downurl":"{base}files/old.apk"},
				 {"id":"13","apppackage":"com.example.fresh","appname":"Fresh","versioncode":1,"sort":"1","iconurl":"",
				  "size":"0.1MB","description":"new","downurl":"{base}files/fresh.apk"}]}""");
		return Device.startServer(dir);
	}

	static void version(File dir, int versioncode) throws IOException {
		Files.writeString(new File(dir, "version.json").toPath(), "{\"apppackage\":\"com.cy.cleanup\",\"versioncode\":"
				+ versioncode + ",\"versionname\":\"9.9\",\"downurl\":\"{base}files/cleanup.apk\"}");
	}

	static void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
