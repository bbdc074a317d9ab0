package com.cy.garbagecleanup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.cleanup.Device;
import com.cy.cleanup.PhoneActivityManager;
import com.cy.cleanup.R;
import com.cy.common.DbCleanUp;
import com.cy.common.Json;
import com.cy.common.PhoneSettings;
import com.cy.common.St;
import com.cy.garbagecleanup.HardwareInfoActivity;
import com.cy.garbagecleanup.MainActivity;
import com.cy.garbagecleanup.OnEventActivity;
import com.cy.garbagecleanup.bean.FileDataBean;
import com.cy.garbagecleanup.reciver.SystemStateCheck;
import com.cy.stubserver.OpenAdvtServer;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** MainService 的各项工作、它的广播接收器和使用记录，按 Android 的方式运行 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

	/**
	 * Notification ids the service posts its tips and its button bar under; shown() and view()
	 * look them up.
	 */
	private static final int NOTOFTEN = 19172436, LOWSPACE = 19172437, JUNK = 19172438, BAR = 19172439;
	/**
	 * One day in ms: 24 × 60 × 60 × 1000.
	 */
	private static final long DAY = 86400000L;
	private static final String MAIN = MainActivity.class.getName(), WM = WindowManagerService.class.getName();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private OpenAdvtServer server;
	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		server = Device.startServer(folder.newFolder());
		app = RuntimeEnvironment.getApplication();
		Device.setUp(app, new ComponentName(app, MainActivity.class));
		// The second and third arguments are the card's total and free MB; an 8 GB card with 6 GB
		// free keeps the low-space tip quiet unless a test changes it.
		Device.setStorage(16 * 1024, 8 * 1024, 6 * 1024);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		DbCleanUp.execSQL("delete from AppOpenLog"); // 静态数据库里之前测试的记录
	}

	@After
	public void tearDown() {
		server.stop();
		MainService.isLockScreen = false; // 关屏：之前测试留下的轮询线程停下，不动后面测试的设备
	}

	@Test
	public void barShowsWifiGpsAndDataStatesAndItsButtonsActOnThem() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(true);
		ServiceController<MainService> service = startService();
		// SystemStateCheck 一个进程只启动一次：沙箱里之前的测试若已启动它，让它读这台设备
		Field settings = SystemStateCheck.class.getDeclaredField("phoneSettings");
		settings.setAccessible(true);
		// Points the static settings at this service, so the bar reflects this test's wifi, GPS
		// and data.
		settings.set(null, new PhoneSettings(service.get()));
		command(service, 0);
		// States are read off the main thread, so the icons are polled until they show wifi on,
		// GPS off and data on.
		Device.waitFor(() -> icons().equals("btn_wifi_on btn_gps btn_dete_on"));

		View bar = view(BAR);
		bar.findViewById(R.id.notification_wifi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wifi.isWifiEnabled());
		Device.waitFor(() -> icons().equals("btn_wifi btn_gps btn_dete_on"));

		// 系统不让应用切换移动数据：一秒后状态没变，弹出提示窗
		bar.findViewById(R.id.notification_data).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please allow switching mobile data for this app in your phone's security settings",
				((TextView) hint.findViewById(R.id.desktop_message_tv)).getText().toString());
		hint.findViewById(R.id.desktop_cancel_btn).performClick();
		assertFalse(hint.isShowing());

		bar.findViewById(R.id.notification_home).performClick();
		// Home opens the main screen with autostart 1 and more opens it with 3; GPS opens the
		// system location settings.
		assertEquals(MAIN + "/1", started());
		bar.findViewById(R.id.notification_more).performClick();
		assertEquals(MAIN + "/3", started());
		bar.findViewById(R.id.notification_gps).performClick();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS/0", started());
	}

	@Test
	public void junkTipShowsTheProcessesMemory() throws Exception {
		processes(20 * 1024, 40 * 1024);
		ServiceController<MainService> service = startService();
		// Moves the stored not-before time into the past, so the tip is due now.
		St.shareSetToTime(app, "junk_lasttip", -1);
		command(service, 2);
		Device.waitFor(() -> shown(JUNK));
		assertEquals("90.00 MB of junk found, tap to clean up", text(JUNK)); // (20 + 40) MB × 1.5
		assertEquals(MAIN + "/1", tap(JUNK));
	}

	@Test
	public void appOpenMonitorCountsTheFrontAppOnlyWhileTheScreenIsOn() throws Exception {
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		game.applicationInfo.nonLocalizedLabel = "Game";
		game.applicationInfo.publicSourceDir = folder.newFile("game.apk").getPath();
		// A 3 MB apk is recorded with size 3.00.
		new RandomAccessFile(game.applicationInfo.publicSourceDir, "rw").setLength(3 * 1024 * 1024);
		shadowOf(app.getPackageManager()).installPackage(game);
		Device.setTopTask(app, new ComponentName(game.packageName, game.packageName + ".Main"));
		// The screen starts off, so the monitor must not count the front app yet.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
		startService();
		shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS); // 服务启动 15 秒后开始监控
		// Gives the monitor thread a chance to run once while the screen is off.
		Thread.sleep(500);
		assertEquals(0, DbCleanUp.GetAppOpencount(game.packageName));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		Device.waitFor(() -> DbCleanUp.GetAppOpencount(game.packageName) > 0); // 每 10 秒看一次
		Json row = DbCleanUp.getAppInfoByPkgName(game.packageName);
		assertEquals("Game 3.00", row.getString("appname") + " " + row.getString("appsize"));
	}

	@Test
	public void cardListenerRecordsAnApkOpenedOnTheCard() throws Exception {
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
		SDCardListener listener = new SDCardListener(St.getSDPath(), app);
		// Robolectric 的 FileObserver 只报创建、修改、删除，不报读取（ACCESS）：照内核报告的样子交给监听器
		listener.onEvent(FileObserver.ACCESS, new File(apk.getParent(), "notes.txt").getPath());
		assertEquals("", St.shareGetString(app, "pkginfo"));
		listener.onEvent(FileObserver.ACCESS, apk.getPath());
		// An apk path is stored as JSON, kept in apk_path and added to the static apk list.
		assertEquals("{\"pkgpath\":\"" + apk.getPath() + "\"}", St.shareGetString(app, "pkginfo"));
		assertEquals(apk.getPath(), SDCardListener.apk_path);
		assertTrue(FileSearchService.getApkData().contains(new FileDataBean(apk, "apk")));
	}

	@Test
	public void fileSearchBroadcastsTheApkFilesOnTheCardOnceEach() throws Exception {
		File card = Environment.getExternalStorageDirectory();
		// The extension match ignores case; .txt and .mp3 files are skipped.
		for (String name : new String[] { "a.apk", "Download/b.APK", "Download/notes.txt", "Music/song.mp3" }) {
			new File(card, name).getParentFile().mkdirs();
			new File(card, name).createNewFile();
		}
		FileSearchService.getApkData().clear(); // 静态列表里之前测试的文件
		ServiceController<FileSearchService> service = Robolectric.buildService(FileSearchService.class).create();
		for (int i = 1; i <= 2; i++) { // 每次打开主页都扫描一遍
			service.startCommand(0, i);
			int scans = i;
			// Copy of i for the lambda; each scan adds one broadcast.
			Device.waitFor(() -> shadowOf(app).getBroadcastIntents().size() == scans);
			Intent sent = shadowOf(app).getBroadcastIntents().get(i - 1);
			assertEquals(FileSearchService.FILE_APK_ACION, sent.getAction());
			List<String> paths = new ArrayList<>();
			for (Object bean : (List<?>) sent.getSerializableExtra("apkdata")) {
				// Paths are compared relative to the card root.
				paths.add(((FileDataBean) bean).getFile().getPath().substring(card.getPath().length()));
			}
			// Walk order is not fixed, so the paths are sorted before comparing.
			paths.sort(null);
			// The second scan reports the same two files again, with no duplicates carried over
			// from the first.
			assertEquals("[/Download/b.APK, /a.apk]", paths.toString());
		}
	}

	@Test
	public void receiversStartTheServiceWithTheTipTypeAndTheFloatingWindow() throws Exception {
		String tip = "com.cy.garbagecleanup.%s.start";
		String[] actions = { Intent.ACTION_BOOT_COMPLETED, String.format(tip, "notification"),
				String.format(tip, "notilowspace"), String.format(tip, "notijunk"), String.format(tip, "notinotoften") };
		// Boot and the bar action start type 4, low space 1, junk 2, not-often 3.
		int[] types = { 4, 4, 1, 2, 3 };
		for (int i = 0; i < actions.length; i++) {
			app.sendBroadcast(new Intent(actions[i]));
			// Each broadcast also starts MainService with no type and the floating window service.
			assertEquals(actions[i], "MainService:" + types[i] + " MainService:-1 WindowManagerService:-1", services());
		}
		startService().destroy(); // 服务被结束时发广播让自己重新启动
		assertEquals("MainService:4 MainService:-1 WindowManagerService:-1", services());

		app.sendBroadcast(new Intent("com.cy.garbage.openwm"));
		// Opening the window starts only WindowManagerService and stops nothing.
		assertEquals("WindowManagerService:-1 WindowManagerService:-1", services());
		assertNull(shadowOf(app).getNextStoppedService());
		app.sendBroadcast(new Intent("com.cy.garbage.closewm"));
		assertEquals("WindowManagerService:-1", services());
		assertEquals(WM, shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void usageLogKeepsEventsAndScreensAndTenTapsOpenItInDebugMode() throws Exception {
		Device.setAvailMem(app, St.getTotalMemory() / 2);
		// The isDebug meta-data turns on the ten-tap way into the usage log.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putBoolean("isDebug", true);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launch).setup();
		home.get().findViewById(R.id.main_hardinfo_rlt).performClick();
		assertEquals(HardwareInfoActivity.class.getName() + "/0", started());
		// The first nine taps open nothing; the log is started after the tenth.
		for (int i = 1; i <= 10; i++) {
			assertNull(shadowOf(app).getNextStartedActivity());
			home.get().findViewById(R.id.main_rlt).performClick();
		}
		home.pause().stop();
		Intent log = shadowOf(app).getNextStartedActivity();
		assertEquals(OnEventActivity.class.getName(), log.getComponent().getClassName());

		ListAdapter rows = ((ListView) Robolectric.buildActivity(OnEventActivity.class, log).setup().get()
				.findViewById(R.id.onevent_list)).getAdapter();
		List<Object> shown = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			shown.add(rows.getItem(i));
		}
		// The log keeps the screen's open and close events and the hardware info click.
		assertTrue(shown.toString(), shown.containsAll(
				Arrays.asList(MAIN + "开启", "点击主页硬件信息", MAIN + "关闭")));
		List<Map<String, String>> hits = EasyTracker.getInstance(app).getSentHits();
		// The last analytics hit carries the hardware info event action.
		assertEquals("硬件信息", hits.get(hits.size() - 1).get("&ea"));
	}

	@Test
	public void lowSpaceTipWhenUnder512MbOnACardOf4GbOrMoreElseUnderAFifth() throws Exception {
		ServiceController<MainService> service = startService();
		// Rule: tip when free space is under 512 MB on a card of 4096 MB or more, else under a
		// fifth of the total. For 4095 MB a fifth is about 819, so 800 tips; for 2000 MB a fifth
		// is 400, so exactly 400 does not tip and 399 does.
		int[][] cards = { { 8192, 511, 1 }, { 8192, 512, 0 }, { 4096, 600, 0 }, { 4095, 800, 1 }, { 2000, 400, 0 },
				{ 2000, 399, 1 } }; // 总 MB，可用 MB，是否提示
		for (int[] card : cards) {
			Device.setStorage(16 * 1024, card[0], card[1]);
			// Clears earlier rounds, so shown() reflects only this command.
			notifications.cancelAll();
			St.shareSetToTime(app, "lowspace_lasttip", -1); // 上次提示已是三天前
			command(service, 1);
			assertEquals(Arrays.toString(card), card[2] == 1, shown(LOWSPACE));
		}
		// The text comes from the last row, which has 399 MB free.
		assertEquals("Only 399 MB left on the SD card, tap to clean up", text(LOWSPACE));
		assertEquals(MAIN + "/1", tap(LOWSPACE));
	}

	@Test
	public void eachTipWaitsItsIntervalAfterInstallAndAfterShowing() throws Exception {
		// 300 MB free on an 8 GB card and a 20 MB process make both the low-space and junk tips
		// due.
		Device.setStorage(16 * 1024, 8 * 1024, 300);
		processes(20 * 1024);
		DbCleanUp.AddAppInfo("com.example.game", "Game", "0", "12.50", "3", "0");
		install("com.example.game");
		St.shareSetInt(app, MainService.junktiptimeShareKey, 7); // 垃圾提示选了每 7 天
		ServiceController<MainService> service = startService();
		String[] keys = { "lowspace_lasttip", "junk_lasttip", "notoften_lasttip" };
		// Days before a tip may show. After install, low space and junk wait 3 and not-often waits
		// 7. After showing, junk waits its chosen 7 and the others wait 3 and 7.
		int[] ids = { LOWSPACE, JUNK, NOTOFTEN }, afterInstall = { 3, 3, 7 }, afterShowing = { 3, 7, 7 };
		for (int i = 0; i < 3; i++) {
			int id = ids[i];
			// Allows a minute of drift between when the service stored the time and now.
			assertEquals(keys[i], afterInstall[i] * DAY, notBefore(keys[i]), 60000);
			// Right after install the tip is still held back.
			command(service, i + 1);
			assertFalse(keys[i], shown(id));
			St.shareSetToTime(app, keys[i], -1);
			command(service, i + 1);
			Device.waitFor(() -> shown(id));
			assertEquals(keys[i], afterShowing[i] * DAY, notBefore(keys[i]), 60000);
			notifications.cancelAll();
			// Dismissing the shown tip does not let it show again before its interval.
			command(service, i + 1);
			assertFalse(keys[i], shown(id));
		}
	}

	@Test
	public void notOftenTipNamesAppsNotOpenedFor7DaysButThisOneAndNeverInArabic() throws Exception {
		long now = System.currentTimeMillis();
		// Last opened 7 days plus a minute ago, so it counts; the recent app is a minute short and
		// is left out.
		DbCleanUp.AddAppInfo("com.example.old", "Old", "0", "1.25", "2", String.valueOf(now - 7 * DAY - 60000));
		DbCleanUp.AddAppInfo("com.example.recent", "Recent", "0", "10", "0", String.valueOf(now - 7 * DAY + 60000));
		// An open time of 0 means never opened, so this app counts too.
		DbCleanUp.AddAppInfo("com.example.never", "Never", "0", "2.50", "1", "0");
		// This app itself is never suggested.
		DbCleanUp.AddAppInfo(app.getPackageName(), "CleanUp", "0", "100", "0", "0");
		install("com.example.old", "com.example.recent", "com.example.never");
		// With the language set to Arabic, no not-often tip is shown.
		St.shareSetString(app, "language", "ar");
		ServiceController<MainService> service = startService();
		St.shareSetToTime(app, "notoften_lasttip", -1); // 上次提示已是七天前
		command(service, 3);
		assertFalse(shown(NOTOFTEN));
		St.shareSetString(app, "language", "en");
		command(service, 3);
		// Old 1.25 MB + Never 2.50 MB = 3.75 MB.
		assertEquals("2 apps such as Never were not used for a week, uninstall them to free 3.75 MB", text(NOTOFTEN));
		assertEquals(MAIN + "/2", tap(NOTOFTEN));
	}

	@Test
	public void barIgnoresButtonBroadcastsWithoutItsToken() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		command(startService(), 0);
		Intent wifiButton = new Intent("com.cy.garbagecleanup.notification.bar1").putExtra("eventflag", 1);
		app.sendBroadcast(wifiButton);
		// Neither a missing nor a mismatched eventtoken toggles wifi; only the bar's own button
		// does.
		app.sendBroadcast(new Intent(wifiButton).putExtra("eventtoken", "0123456789abcdef"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wifi.isWifiEnabled());
		view(BAR).findViewById(R.id.notification_wifi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wifi.isWifiEnabled());
	}

	/** 建好服务；新装的应用三种提示都推迟了，等后台线程跑完第一轮（进入一分钟的等待） */
	private ServiceController<MainService> startService() throws Exception {
		ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
		Field field = MainService.class.getDeclaredField("thread");
		field.setAccessible(true);
		Thread loop = (Thread) field.get(service.get());
		// The loop thread is in TIMED_WAITING only once it has reached its wait after the first
		// round.
		while (loop.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(10);
		}
		return service;
	}

	private void command(ServiceController<MainService> service, int notitype) {
		// notitype picks the job: 0 bar, 1 low space, 2 junk, 3 not often.
		service.withIntent(new Intent(app, MainService.class).putExtra("notitype", notitype)).startCommand(0, 1);
	}

	/** 设备上运行的进程，各自的 dalvik 私有内存（KB） */
	private void processes(int... kb) {
		// Every process has foreground importance, with pids from 100 up.
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
		for (int i = 0; i < kb.length; i++) {
			list.add(PhoneActivityManager.process(100 + i, "com.example.p" + i,
					ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, kb[i]));
		}
		shadowOf(Device.activityManager(app)).setProcesses(list);
	}

	/** 离下次可以提示还有多久（毫秒） */
	private long notBefore(String key) {
		// The stored value is the epoch time in ms from which the tip may show again.
		return app.getSharedPreferences("sharetotime", 0).getLong(key, 0) - System.currentTimeMillis();
	}

	private boolean shown(int id) {
		return shadowOf(notifications).getNotification(id) != null;
	}

	private View view(int id) {
		return shadowOf(notifications).getNotification(id).contentView.apply(app, new FrameLayout(app));
	}

	private String text(int id) {
		return ((TextView) view(id).findViewById(R.id.notification_msg)).getText().toString();
	}

	/** 通知栏上 wifi、GPS、数据三个按钮的图片 */
	private String icons() {
		View bar = view(BAR);
		List<String> names = new ArrayList<>();
		for (int id : new int[] { R.id.notification_wifi_btn, R.id.notification_gps_btn, R.id.notification_data_btn }) {
			int res = shadowOf(((ImageView) bar.findViewById(id)).getDrawable()).getCreatedFromResId();
			names.add(app.getResources().getResourceEntryName(res));
		}
		return String.join(" ", names);
	}

	private String tap(int id) throws Exception {
		shadowOf(notifications).getNotification(id).contentIntent.send();
		return started();
	}

	/** 广播送达后启动的服务：类名:notitype */
	private String services() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> started = new ArrayList<>();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			// Keeps only the simple class name; -1 means no notitype extra.
			started.add(intent.getComponent().getClassName().replaceAll(".*\\.", "") + ":" + intent.getIntExtra("notitype", -1));
		}
		return String.join(" ", started);
	}

	/** 下一个打开的界面：类名（或 action）/autostart */
	private String started() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Implicit intents such as system settings have no component, so their action is used.
		String target = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
		return target + "/" + intent.getIntExtra("autostart", 0);
	}

	@Test
	public void notOftenTipForgetsAppsUninstalledSinceTheyWereRecorded() throws Exception {
		DbCleanUp.AddAppInfo("com.example.old", "Old", "0", "1.25", "2", "0");
		DbCleanUp.AddAppInfo("com.example.gone", "Gone", "0", "40", "0", "0");
		install("com.example.old");
		ServiceController<MainService> service = startService();
		St.shareSetToTime(app, "notoften_lasttip", -1);
		command(service, 3);
		assertEquals("1 apps such as Old were not used for a week, uninstall them to free 1.25 MB", text(NOTOFTEN));
		// The uninstalled app's row is removed, so its lookup comes back without a name.
		assertEquals("", DbCleanUp.getAppInfoByPkgName("com.example.gone").getString("appname"));
	}

	@Test
	public void cardListenerStoppedDuringItsWalkWatchesNothing() throws Exception {
		File card = Environment.getExternalStorageDirectory();
		List<String> seen = new CopyOnWriteArrayList<>();
		SDCardListener listener = new SDCardListener(card.getPath(), app) {
			@Override
			public void onEvent(int event, String path) {
				seen.add(path);
			}
		};
		// Started twice, then stopped while the background walk may still be running; nothing must
		// end up watched.
		listener.startWatching();
		listener.startWatching();
		listener.stopWatching();
		Thread.sleep(1000); // 后台遍历早已结束
		// A file created after stopping must produce no event.
		new File(card, "game.apk").createNewFile();
		Thread.sleep(1000);
		assertEquals("[]", seen.toString());
	}

	/** 装上这些应用 */
	private void install(String... packages) {
		for (String pkg : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
	}
}
