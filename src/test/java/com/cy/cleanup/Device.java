package com.cy.cleanup;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.cy.common.CrashHandler;
import com.cy.plugin.common.UpdateApp;
import com.cy.plugin.request.CyPluginAjaxDao;
import com.cy.stubserver.OpenAdvtServer;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * 测试和启动器用：把 Robolectric 设备设成一部手机的样子（桌面应用、前台任务、内存）
 */
public final class Device {

	/**
	 * Package name of the home app that setUp installs.
	 */
	public static final String LAUNCHER = "com.sec.android.app.launcher";

	private Device() {
	}

	/** 装上桌面应用（HOME），有摄像头和闪光灯，前台任务设为指定的组件 */
	public static void setUp(Context context, ComponentName top) {
		for (String name : new String[] { PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FLASH }) {
			FeatureInfo feature = new FeatureInfo();
			feature.name = name;
			shadowOf(context.getPackageManager()).addSystemAvailableFeature(feature);
		}
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = LAUNCHER;
		shadowOf(context.getPackageManager()).installPackage(launcher);
		ComponentName home = new ComponentName(LAUNCHER, LAUNCHER + ".Launcher");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		// HOME together with DEFAULT, so a query for the home screen resolves to this launcher
		// activity.
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(home);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(home, filter);
		TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
		// Lookups for the default data subscription return this same TelephonyManager.
		shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(),
				telephony);
		setTopTask(context, top);
	}

	/** 手机存储和 SD 卡的大小（MB），卡已挂载 */
	public static void setStorage(int phoneMb, int cardMb, int cardFreeMb) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Blocks per MB; e.g. 4096-byte blocks give 256, so 16384 MB is 4,194,304 blocks. The
		// products are ints and must fit.
		int mb = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
		// Phone storage reports a total only, with no free space; the card's free and available
		// counts are both cardFreeMb.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), phoneMb * mb, 0, 0);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), cardMb * mb, cardFreeMb * mb, cardFreeMb * mb);
	}

	public static void setTopTask(Context context, ComponentName top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		task.baseActivity = top;
		shadowOf(activityManager(context)).setTasks(Collections.singletonList(task));
	}

	/** 设备的可用内存 */
	public static void setAvailMem(Context context, long availMem) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = availMem;
		shadowOf(activityManager(context)).setMemoryInfo(info);
	}

	/** 公司服务器换成本机上的替身（数据目录 dataDir），应用的三个地址都指向它 */
	public static OpenAdvtServer startServer(File dataDir) throws IOException {
		// Port 0 takes any free port; the three addresses then point at the server's base.
		OpenAdvtServer server = new OpenAdvtServer(dataDir).start(0);
		CyPluginAjaxDao.setUrl(server.getBase() + "getadvtlist1409");
		UpdateApp.setUrl(server.getBase() + "getnewversion");
		CrashHandler.setUrl(server.getBase() + "posterrorlog");
		return server;
	}

	/** 像 Android 一样把广播交给清单里匹配的接收器（每次一个新的实例） */
	public static void deliver(Context context, Intent intent) throws Exception {
		// A new receiver object per call, as for manifest receivers; each needs a public
		// no-argument constructor.
		for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, intent);
		}
	}

	/** 等后台线程的结果（最多 20 秒真实时间），其间让主线程处理消息 */
	public static void waitFor(BooleanSupplier done) {
		// 20 s of real time; each turn runs 10 ms of main looper time and sleeps 10 ms so worker
		// threads can post.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static ActivityManager activityManager(Context context) {
		return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}
}
