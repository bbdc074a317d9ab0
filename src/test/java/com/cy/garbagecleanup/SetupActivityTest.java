package com.cy.garbagecleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cy.cleanup.Device;
import com.cy.cleanup.PhoneActivityManager;
import com.cy.cleanup.R;
import com.cy.common.DbCleanUp;
import com.cy.common.St;
import com.cy.garbagecleanup.adapter.TipTimeAdapter;
import com.cy.garbagecleanup.control.LanguageControl;
import com.cy.garbagecleanup.notification.NotiJunkBar;
import com.cy.garbagecleanup.notification.NotiLowSpaceBar;
import com.cy.garbagecleanup.notification.NotiNotoFtenBar;
import com.cy.garbagecleanup.service.MainService;
import com.cy.garbagecleanup.service.WindowManagerService;
import com.cy.garbagecleanup.view.TopBar;
import com.cy.garbagecleanup.view.TopBarClickListener;
import com.cy.stubserver.OpenAdvtServer;
import com.umeng.fb.FeedbackAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

	/**
	 * One day in milliseconds. The L keeps the product a long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Rule
	public TemporaryFolder serverData = new TemporaryFolder();

	private OpenAdvtServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = Device.startServer(serverData.getRoot());
		Device.setUp(app, new ComponentName(app, SetupActivity.class));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** 主页的设置按钮打开设置：关掉再打开通知栏，提醒间隔选7天，检查版本，意见反馈 */
	@Test
	public void settingsFromHomeSwitchTheBarSetTheIntervalCheckTheVersionAndOpenFeedback() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		MainService service = Robolectric.buildService(MainService.class).create().get();
		runMainService(service);
		// With the bar on, its notification is the only active one.
		assertEquals(Collections.singletonList(19172439), notifications());

		home.findViewById(R.id.main_install_btn).performClick();
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		// Rows are addressed by position. Row 0 is a group header, 7 the interval, 10 the
		// language, 11 the version and 12 feedback. Adding a row shifts these indexes.
		assertEquals("Notification bar", text(row(setup, 0), R.id.setup_group_tv));
		assertEquals("Every 3 days", text(row(setup, 7), R.id.setup_item_desc_tv));
		assertEquals("English", text(row(setup, 10), R.id.item_settings_state_tv));
		// The version text ends with a space.
		assertEquals("1.0 ", text(row(setup, 11), R.id.item_settings_state_tv));

		// A row's switch has id equal to its position plus one: row 1 uses 2, row 3 uses 4.
		View bar = row(setup, 1).findViewById(2);
		assertTrue(bar.isSelected());
		bar.performClick();
		assertFalse(St.shareGetBoolean(app, MainService.notiShareKey));
		assertEquals(Collections.emptyList(), notifications());
		bar.performClick();
		// Switching the bar back on shows the notification only after the service handles the
		// start.
		runMainService(service);
		assertTrue(St.shareGetBoolean(app, MainService.notiShareKey));
		assertEquals(Collections.singletonList(19172439), notifications());

		row(setup, 7).performClick();
		Intent toTipTime = shadowOf(setup).getNextStartedActivityForResult().intent;
		TipTimeActivity tipTime = Robolectric.buildActivity(TipTimeActivity.class, toTipTime).setup().get();
		ListView times = laidOut(tipTime.findViewById(R.id.setup_time_tiptime_list));
		assertEquals("Every 7 days", text(times.getChildAt(2), R.id.tiptime_item_name));
		// Position 2 in the interval list is 7 days.
		times.performItemClick(times.getChildAt(2), 2, 2);
		assertTrue(tipTime.isFinishing());
		assertEquals(7, St.shareGetInt(app, MainService.junktiptimeShareKey));
		// Robolectric does not return results by itself, so the result is handed to setup here.
		shadowOf(setup).receiveResult(toTipTime, shadowOf(tipTime).getResultCode(), null);
		assertEquals("Every 7 days", text(row(setup, 7), R.id.setup_item_desc_tv));
		assertNextJunkTipIn(7);

		row(setup, 11).performClick();
		long end = System.currentTimeMillis() + 10000;
		// Polls the main looper in 100 ms steps until a toast appears or 10 seconds pass.
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals("You have the newest version", ShadowToast.getTextOfLatestToast());

		row(setup, 12).performClick();
		FeedbackAgent agent = ReflectionHelpers.getField(listOf(setup).getAdapter(), "agent");
		assertEquals(1, agent.getFeedbackRequests());
	}

	/** 三个提醒开关：各自的键；关掉时收起正在显示的提醒，打开时让主服务重新检查（notitype 1、2、3） */
	@Test
	public void eachTipSwitchStoresItsKeyStopsItsTipAndRestartsItsCheck() {
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		// Rows 5, 6 and 8 go with keys and notitype 1, 2 and 3 by index. Each switch id is row +
		// 1.
		int[] rows = { 5, 6, 8 };
		String[] keys = { MainService.lowspaceShareKey, MainService.junkShareKey, MainService.notoftenShareKey };
		Runnable[] showTip = { () -> {
			NotiLowSpaceBar tip = new NotiLowSpaceBar(app);
			NotiLowSpaceBar.setMessage("low space");
			tip.show();
		}, () -> {
			NotiJunkBar tip = new NotiJunkBar(app);
			NotiJunkBar.setMessage("junk");
			tip.show();
		}, () -> {
			NotiNotoFtenBar tip = new NotiNotoFtenBar(app);
			NotiNotoFtenBar.setMessage("not often");
			tip.show();
		} };
		for (int i = 0; i < rows.length; i++) {
			// A tip is shown first, so turning the switch off must remove an existing
			// notification.
			showTip[i].run();
			assertEquals(1, notifications().size());
			View button = row(setup, rows[i]).findViewById(rows[i] + 1);
			button.performClick();
			assertFalse(keys[i], St.shareGetBoolean(app, keys[i]));
			assertEquals(keys[i], Collections.emptyList(), notifications());
			if (rows[i] == 6) {
				// 垃圾提醒关掉时，提醒间隔变灰，点了也不打开
				TextView interval = (TextView) row(setup, 7).findViewById(R.id.setup_item_desc_tv);
				// This grey marks the interval as disabled while the junk tip is off.
				assertEquals(0xffc5c5c5, interval.getCurrentTextColor());
				row(setup, 7).performClick();
				assertNull(shadowOf(setup).getNextStartedActivityForResult());
			}
			// Drains earlier service starts, so the next one read comes from the click below.
			while (shadowOf(app).getNextStartedService() != null) {
			}
			row(setup, rows[i]).findViewById(rows[i] + 1).performClick();
			// Lets the start posted by the click reach the started-services queue.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(keys[i], St.shareGetBoolean(app, keys[i]));
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(MainService.class.getName(), started.getComponent().getClassName());
			assertEquals(keys[i], i + 1, started.getIntExtra("notitype", 0));
		}
		// With all three back on, the interval row opens TipTimeActivity again.
		row(setup, 7).performClick();
		assertEquals(TipTimeActivity.class.getName(),
				shadowOf(setup).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** 悬浮窗开关：键 isshowfloat；球只在开着且在桌面时显示 */
	@Test
	public void floatSwitchShowsTheBallOnlyWhenOnAndAtHome() {
		MainService.isLockScreen = true;
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		View button = row(setup, 3).findViewById(4);
		// The ball may show only while the launcher is the top task.
		Device.setTopTask(app, new ComponentName(Device.LAUNCHER, Device.LAUNCHER + ".Launcher"));
		Robolectric.buildService(WindowManagerService.class).create();
		View ball = ReflectionHelpers.getStaticField(WindowManagerService.class, "view");
		assertEquals(View.VISIBLE, ball.getVisibility());
		button.performClick();
		assertFalse(St.shareGetBoolean(app, MainService.floatShareKey));
		assertEquals(View.GONE, ball.getVisibility());
		button.performClick();
		assertTrue(St.shareGetBoolean(app, MainService.floatShareKey));
		assertEquals(View.VISIBLE, ball.getVisibility());

		// With another activity on top, switching off and on again leaves the ball hidden.
		Device.setTopTask(app, new ComponentName(app, SetupActivity.class));
		button.performClick();
		button.performClick();
		assertEquals(View.GONE, ball.getVisibility());
	}

	/** 应用进程重新开始后，在设置里重新打开浮窗、垃圾提醒、不常用软件提醒：各自生效，不崩溃 */
	@Test
	public void floatJunkAndNotOftenSwitchedBackOnInANewProcessTakeEffect() throws Exception {
		// 新进程：提醒类和浮窗服务的静态字段都是空的
		for (Class<?> type : new Class<?>[] { WindowManagerService.class, NotiLowSpaceBar.class, NotiJunkBar.class,
				NotiNotoFtenBar.class }) {
			for (Field field : type.getDeclaredFields()) {
				// Primitive fields are skipped because a primitive field cannot be set to null.
				if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		String[] keys = { MainService.floatShareKey, MainService.junkShareKey, MainService.notoftenShareKey };
		for (String key : keys) {
			St.shareSetBoolean(app, key, false);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainService service = Robolectric.buildService(MainService.class).create().get();
		Thread loop = ReflectionHelpers.getField(service, "thread");
		while (loop.getState() != Thread.State.TIMED_WAITING) { // 开关关着时分钟轮询跑过一轮
			Thread.sleep(10);
		}
		runMainService(service);
		St.shareSetToTime(app, "junk_lasttip", -1);
		St.shareSetToTime(app, "notoften_lasttip", -1);
		shadowOf(Device.activityManager(app)).setProcesses(Collections.singletonList(PhoneActivityManager.process(100,
				"com.example.p0", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 20 * 1024)));
		PackageInfo old = new PackageInfo();
		old.packageName = "com.example.old";
		shadowOf(app.getPackageManager()).installPackage(old);
		// The last argument is a time 12 days back.
		DbCleanUp.AddAppInfo(old.packageName, "Old", "0", "1.25", "2", String.valueOf(System.currentTimeMillis() - 12 * DAY));

		Device.setTopTask(app, new ComponentName(Device.LAUNCHER, Device.LAUNCHER + ".Launcher"));
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		// Drains earlier starts, so the next service read is the one from the float switch.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		row(setup, 3).findViewById(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WindowManagerService.class.getName(), started.getComponent().getClassName());
		// The service is built with the intent the switch started.
		Robolectric.buildService(WindowManagerService.class, started).create();
		View ball = ReflectionHelpers.getStaticField(WindowManagerService.class, "view");
		assertEquals(View.VISIBLE, ball.getVisibility());

		row(setup, 6).findViewById(7).performClick();
		runMainService(service);
		// The junk notification appears asynchronously, so this waits instead of asserting at
		// once.
		Device.waitFor(() -> notifications().contains(19172438));
		row(setup, 8).findViewById(9).performClick();
		runMainService(service);
		assertTrue(notifications().contains(19172436));
		for (String key : keys) {
			assertTrue(key, St.shareGetBoolean(app, key));
		}
	}

	/** 没设过间隔时为3天并预选3天；不选就返回，间隔不变，下次垃圾提醒按3天算 */
	@Test
	public void intervalDefaultsToThreeDaysAndBackingOutKeepsIt() {
		// No interval has been stored, so the default applies.
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		row(setup, 7).performClick();
		Intent toTipTime = shadowOf(setup).getNextStartedActivityForResult().intent;
		TipTimeActivity tipTime = Robolectric.buildActivity(TipTimeActivity.class, toTipTime).setup().get();
		ListView times = laidOut(tipTime.findViewById(R.id.setup_time_tiptime_list));
		List<Boolean> selected = new ArrayList<Boolean>();
		for (int i = 0; i < times.getChildCount(); i++) {
			selected.add(((TipTimeAdapter.ViewHolder) times.getChildAt(i).getTag()).btn.isSelected());
		}
		// Four choices. Only the second, 3 days, is preselected.
		assertEquals(Arrays.asList(false, true, false, false), selected);

		// The last-tip time is reset first, so the 3-day expectation below comes only from what
		// backing out does.
		St.shareSetToTime(app, "junk_lasttip", 0);
		tipTime.onBackPressed();
		shadowOf(setup).receiveResult(toTipTime, shadowOf(tipTime).getResultCode(), null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(tipTime).getResultCode());
		assertEquals(3, MainService.GetJunkTipTime(app));
		assertEquals("Every 3 days", text(row(setup, 7), R.id.setup_item_desc_tv));
		assertNextJunkTipIn(3);
	}

	/** 选简体中文：存 zh，区域为中国，文字换成中文（values-zh），回到主页再打开设置；zh-TW 为台湾（values-zh-rTW），葡萄牙语用 values-pt */
	@Test
	public void languageCodeSetsTheLocaleAndTheAppRestartsAtHomeIntoSettings() {
		SwithLanguageActivity language = Robolectric.buildActivity(SwithLanguageActivity.class).setup().get();
		ListView list = laidOut(language.findViewById(R.id.switch_language_list));
		// Position 2 is English, checked before any choice is made.
		assertTrue(((ToggleButton) list.getChildAt(2).findViewById(R.id.switch_language_rbtn)).isChecked());
		assertEquals("简体中文", text(list.getChildAt(0), R.id.switch_language_tv));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("zh", St.shareGetString(app, LanguageControl.LANGUAGE_KEY));
		assertEquals(Locale.CHINA, language.getResources().getConfiguration().locale);

		Intent restart = shadowOf(language).getNextStartedActivity();
		// The "setupL" extra is what makes the restarted home open settings again.
		assertEquals("1", restart.getStringExtra("setupL"));
		MainActivity home = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertEquals("清理大师", text(home.getWindow().getDecorView(), R.id.main_title_tv));
		Intent reopen = shadowOf(home).getNextStartedActivity();
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, reopen).setup().get();
		assertEquals("设置", text(setup.getWindow().getDecorView(), R.id.topbar_left_tv));
		assertEquals("简体中文", text(row(setup, 10), R.id.item_settings_state_tv));

		LanguageControl control = new LanguageControl(app);
		assertEquals(Locale.CHINA, control.getLocale("zh-cn"));
		assertEquals(Locale.TAIWAN, control.getLocale("zh-TW"));
		control.updataSystemLanguage("pt");
		assertEquals(new Locale("pt"), app.getResources().getConfiguration().locale);
		assertEquals("Limpeza", app.getString(R.string.app_name));
		control.updataSystemLanguage("zh-TW");
		assertEquals("清理大師", app.getString(R.string.app_name));
	}

	/** 手机语言不在列表里（日语）时用英语；存了哪个代码就显示哪个语言名 */
	@Test
	@Config(qualifiers = "ja")
	public void currentLanguageNameFallsBackToEnglishAndFollowsTheStoredCode() {
		// The stored code defaults to "en" because Japanese is not in the language list.
		assertEquals("en", St.shareGetString(app, LanguageControl.LANGUAGE_KEY));
		LanguageControl control = new LanguageControl(app);
		assertEquals("English", control.getCurrentLanguage());
		assertEquals("CleanUp", app.getString(R.string.app_name));
		String[][] names = { { "zh", "简体中文" }, { "zh-TW", "繁體中文" }, { "pt", "Português" } };
		for (String[] name : names) {
			St.shareSetString(app, LanguageControl.LANGUAGE_KEY, name[0]);
			assertEquals(name[0], name[1], control.getCurrentLanguage());
		}
	}

	/** 主服务收到启动（MainActivity 或 StartReciver 发来的） */
	private void runMainService(MainService service) {
		// Runs posted work first, so service starts queued by it are seen.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(MainService.class.getName())) {
				// Only MainService starts are delivered. Any other started service is just dropped
				// from the queue.
				service.onStartCommand(started, 0, 1);
			}
		}
	}

	private List<Integer> notifications() {
		List<Integer> ids = new ArrayList<Integer>();
		for (StatusBarNotification n : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
			ids.add(n.getId());
		}
		return ids;
	}

	private void assertNextJunkTipIn(int days) {
		long next = app.getSharedPreferences("sharetotime", 0).getLong("junk_lasttip", 0);
		// Allows up to one minute of drift between setting and checking the time.
		assertEquals(days * DAY, next - System.currentTimeMillis(), 60000);
	}

	private static ListView listOf(SetupActivity setup) {
		return laidOut(setup.findViewById(R.id.setup_list));
	}

	private static View row(SetupActivity setup, int position) {
		// The position is a child index, which works because laidOut makes every row a child.
		return listOf(setup).getChildAt(position);
	}

	private static ListView laidOut(View list) {
		// ListView creates child rows only when it is measured and laid out. 4000 px is tall
		// enough for every row.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return (ListView) list;
	}

	private static String text(View parent, int id) {
		View view = parent.findViewById(id);
		if (view == null) {
			// Fails with the view id instead of a NullPointerException.
			fail("no view " + id);
		}
		return ((TextView) view).getText().toString();
	}

	/** 顶栏建好就收起标题和右键；右键显示出来后，点它报给监听 */
	@Test
	public void topBarStartsWithoutTitleAndRightButtonAndReportsARightTap() {
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		assertEquals(View.GONE, setup.findViewById(R.id.topbar_center_tv).getVisibility());
		assertEquals(View.GONE, setup.findViewById(R.id.topbar_right_rlt).getVisibility());
		final int[] taps = new int[1];
		TopBar bar = (TopBar) setup.findViewById(R.id.topBar);
		bar.setTopBarClickListener(new TopBarClickListener() {
			public void leftBtnClick() {
			}

			public void rightBtnClick() {
				taps[0]++;
			}
		});
		// The right button starts hidden, so it is shown before the click.
		bar.showRightBtn();
		setup.findViewById(R.id.topbar_right_rlt).performClick();
		assertEquals(1, taps[0]);
	}
}
