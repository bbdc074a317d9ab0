package com.cy.garbagecleanup.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cy.cleanup.Device;
import com.cy.cleanup.PhoneActivityManager;
import com.cy.cleanup.R;
import com.cy.common.DbCleanUp;
import com.cy.common.St;
import com.cy.garbagecleanup.GroupListActivity;
import com.cy.garbagecleanup.service.FlashService;
import com.cy.garbagecleanup.service.MainService;
import com.cy.garbagecleanup.service.SDCardListener;
import com.cy.garbagecleanup.service.WindowManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DesktopTest {

	private Application app;

	@Before
	public void setUp() {
		// 桌面在前台，已用内存 62%，两个后台进程各占总内存的十分之一
		app = RuntimeEnvironment.getApplication();
		Device.setUp(app, new ComponentName(Device.LAUNCHER, Device.LAUNCHER + ".Launcher"));
		// Available memory is 3/8 of the total, so 5/8 = 62.5% is used and the ball shows 62%;
		// after the boost frees the two processes' 2 × 10%, used memory is 42.5%, shown as 42%.
		Device.setAvailMem(app, St.getTotalMemory() * 3 / 8);
		// Process memory is given in KB; each process holds one tenth of total memory, which is
		// why the boost toast reports 20.
		int tenthKb = (int) (St.getTotalMemory() / 10 / 1024);
		shadowOf(Device.activityManager(app)).setProcesses(Arrays.asList(
				PhoneActivityManager.process(11, "com.example.game", 400, tenthKb),
				PhoneActivityManager.process(12, "com.example.chat", 400, tenthKb)));
		MainService.isLockScreen = true; // 屏幕亮着
	}

	@Test
	public void floatingBallShowsMemoryLaunchesOnTheBaseSticksToAnEdgeAndOpensThePanelOnce() throws Exception {
		WindowManagerService service = Robolectric.buildService(WindowManagerService.class).create().get();
		View ball = null;
		// The service adds several windows; only the one with id wm_rlt is the ball.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (view.getId() == R.id.wm_rlt) {
				ball = view;
			}
		}
		TextView percent = (TextView) ball.findViewById(R.id.wm_tv);
		assertEquals(View.VISIBLE, ball.getVisibility());
		assertEquals("62%", percent.getText().toString());

		// 拖到底座上：火箭发射，清理后台进程
		drag(ball, 100, 100, -60, 350);
		// The cleanup runs off the main thread; the sleep lets it finish before the main looper
		// runs two seconds of delayed work.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(String.format(app.getString(R.string.appwidget_toast), 20), ShadowToast.getTextOfLatestToast());
		// Right after the launch the label is empty until the next refresh fills it.
		Device.waitFor(() -> percent.getText().length() > 0); // 服务的线程每半秒刷新一次内存
		assertEquals("42%", percent.getText().toString());
		drag(ball, 100, 100, -60, 350);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// The processes are gone after the first boost, so a second launch shows the "again" toast
		// instead of a freed amount.
		assertEquals(app.getString(R.string.notification_more_toast_again), ShadowToast.getTextOfLatestToast());

		// 放在别处：贴到最近的边并记住位置
		drag(ball, 100, 100, -80, 120);
		int halfWidth = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 2;
		// The remembered x is stored as plus or minus half the display width: a drop near the left
		// stores -halfWidth, one near the right stores +halfWidth.
		assertEquals(-halfWidth, St.shareGetInt(app, "zmx"));
		drag(ball, 100, 100, 270, 120);
		assertEquals(halfWidth, St.shareGetInt(app, "zmx"));

		// 点击：打开面板一次，关闭面板后浮窗回来
		drag(ball, 100, 100, 100, 100);
		Intent panel = shadowOf(app).getNextStartedActivity();
		assertEquals(WmActivity.class.getName(), panel.getComponent().getClassName());
		assertEquals(View.GONE, ball.getVisibility());
		drag(ball, 100, 100, 100, 100);
		// While the panel is open a second tap starts nothing, so the panel opens only once.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Destroying the panel is what brings the ball back.
		Robolectric.buildActivity(WmActivity.class, panel).setup().destroy();
		assertEquals(View.VISIBLE, ball.getVisibility());
		drag(ball, 100, 100, 100, 100);
		assertEquals(WmActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// 别的应用在前台时隐藏
		Device.setTopTask(app, new ComponentName("com.example.chat", "com.example.chat.Main"));
		// Gives the ball's polling thread time to see the new top task before the hidden state is
		// checked.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, ball.getVisibility());
	}

	private static void drag(View ball, int fromX, int fromY, int toX, int toY) {
		long now = SystemClock.uptimeMillis();
		ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		// With equal start and end points no MOVE is sent, so the ball sees a tap rather than a
		// drag.
		if (fromX != toX || fromY != toY) {
			ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
		}
		ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
		// Runs what the touch handling posted to the main thread, so callers can assert right
		// after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void panelTogglesTheDeviceStatesBoostsAndOpensTheCleanScreen() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		Settings.System.putInt(app.getContentResolver(), "accelerometer_rotation", 1);
		// The static flag survives across tests in one process, so it is reset before checking
		// that the light button sets it.
		FlashService.IsOpening = false;
		WmActivity panel = Robolectric.buildActivity(WmActivity.class).setup().get();

		panel.findViewById(R.id.wm_ring_btn).performClick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		panel.findViewById(R.id.wm_pingmu_btn).performClick();
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation"));
		panel.findViewById(R.id.wm_light_btn).performClick();
		assertEquals(FlashService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(FlashService.IsOpening);

		// 加速球：清理后台进程，提示释放的内存
		panel.findViewById(R.id.wm_boost_btn).performClick();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Device.activityManager(app).getRunningAppProcesses().isEmpty());
		// The freed amount is worked out at run time and may contain a decimal point, so only its
		// shape is matched.
		assertTrue(ShadowToast.getTextOfLatestToast().matches(
				String.format(app.getString(R.string.appwidget_toast), "[0-9.]+")));

		panel.findViewById(R.id.wm_clear_garbage_llt).performClick();
		assertEquals(GroupListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(panel.isFinishing());
	}

	@Test
	public void lightWithoutFlashOpensTheWhiteScreenWhichATapCloses() {
		// Only the camera feature is left, with no flash, so the light button falls back to the
		// white screen.
		shadowOf(app.getPackageManager()).clearSystemAvailableFeatures();
		FeatureInfo camera = new FeatureInfo();
		camera.name = PackageManager.FEATURE_CAMERA;
		shadowOf(app.getPackageManager()).addSystemAvailableFeature(camera);
		Robolectric.buildActivity(WmActivity.class).setup().get().findViewById(R.id.wm_light_btn).performClick();
		Intent white = shadowOf(app).getNextStartedActivity();
		assertEquals(WhiteActivity.class.getName(), white.getComponent().getClassName());
		WhiteActivity activity = Robolectric.buildActivity(WhiteActivity.class, white).setup().get();
		// The white screen sets full brightness, 1.0.
		assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0);
		activity.findViewById(R.id.white_rlt).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void boostShortcutIsAddedOnceAndKillsBackgroundProcesses() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).get();
		AnimationActivity.initShotCut(home);
		// A second call must not broadcast another shortcut.
		AnimationActivity.initShotCut(home);
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(app.getString(R.string.widget_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// Opening the shortcut's intent boosts straight away, and the activity finishes itself.
		AnimationActivity boost = Robolectric.buildActivity(AnimationActivity.class, open).setup().get();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(String.format(app.getString(R.string.appwidget_toast), 20), ShadowToast.getTextOfLatestToast());
		assertTrue(boost.isFinishing());
	}

	@Test
	public void installAndRemovePromptsCleanOnlyTheAppsOwnFilesAndCanBeSilencedForThreeDays() throws Exception {
		DbCleanUp.init(app);
		File card = Environment.getExternalStorageDirectory();
		File apk = new File(card, "Download/notes.apk");
		apk.getParentFile().mkdirs();
		assertTrue(apk.createNewFile());
		// Reports the apk as read, so the listener records its path as the last seen package file.
		new SDCardListener(card.getPath(), app).onEvent(FileObserver.ACCESS, apk.getPath());
		PackageInfo notes = packageInfo("com.example.notes", apk.getPath());
		// Maps the recorded apk to com.example.notes, so only that package's install matches it.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), notes);

		// 从商店装了别的应用：记录的安装包不是它的，什么也不删
		shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.weather", "/data/app/weather.apk"));
		Device.deliver(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
		// The prompt started for an unrelated install finishes at once, and the apk is kept.
		assertTrue(Robolectric.buildActivity(PackageChangeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().isFinishing());
		assertTrue(apk.exists());

		// 安装：记入应用记录，提示删除安装包
		shadowOf(app.getPackageManager()).installPackage(notes);
		Device.deliver(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		assertTrue(DbCleanUp.getAllApp().contains("com.example.notes"));
		Intent prompt = shadowOf(app).getNextStartedActivity();
		// who is 1 for the install prompt and 2 for the uninstall prompt.
		assertEquals(1, prompt.getIntExtra("who", 0));
		Activity activity = Robolectric.buildActivity(PackageChangeActivity.class, prompt).setup().get();
		activity.findViewById(R.id.package_clear_btn).performClick();
		assertFalse(apk.exists());

		// 更新：系统先发带 EXTRA_REPLACING 的卸载广播，应用还在，它的目录不算残留
		File data = new File(card, "Android/data/com.example.weather");
		assertTrue(data.mkdirs());
		Device.deliver(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.weather"))
				.putExtra(Intent.EXTRA_REPLACING, true));
		assertTrue(Robolectric.buildActivity(PackageChangeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().isFinishing());
		assertTrue(data.exists());

		// 卸载：提示清理残留目录；勾选后三天内不再提示
		File left = new File(card, "com.example.old/cache");
		assertTrue(left.mkdirs());
		Device.deliver(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old")));
		prompt = shadowOf(app).getNextStartedActivity();
		assertEquals(2, prompt.getIntExtra("who", 0));
		ActivityController<PackageChangeActivity> controller = Robolectric.buildActivity(PackageChangeActivity.class, prompt).setup();
		((CheckBox) controller.get().findViewById(R.id.tipdialog_check_clear_btn)).setChecked(true);
		controller.get().findViewById(R.id.package_clear_btn).performClick();
		// The whole package directory is deleted, not only its cache subfolder.
		assertFalse(left.getParentFile().exists());
		// A different package removed right after gets no prompt, because the silence covers every
		// removal for three days.
		Device.deliver(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old2")));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static PackageInfo packageInfo(String packageName, String sourceDir) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.publicSourceDir = sourceDir;
		return info;
	}

	@Test
	public void floatingBallServiceRemovesItsWindowsAndStopsPollingWhenDestroyed() throws Exception {
		ServiceController<WindowManagerService> service = Robolectric.buildService(WindowManagerService.class).create();
		ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
		assertEquals(3, windows.getViews().size()); // 底座、火箭背景、浮窗
		// The polling thread is private; it is read by reflection to check that destroy ends it.
		Thread poll = ReflectionHelpers.getField(service.get(), "checkShowThread");
		service.destroy();
		assertEquals(0, windows.getViews().size());
		// The join is bounded, so a thread that keeps polling fails the test instead of hanging
		// it.
		poll.join(2000);
		assertFalse(poll.isAlive());
	}
}
