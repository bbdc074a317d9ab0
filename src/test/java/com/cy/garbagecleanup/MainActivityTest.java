package com.cy.garbagecleanup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ImageView;

import com.cy.cleanup.Device;
import com.cy.cleanup.R;
import com.cy.common.DbCleanUp;
import com.cy.common.St;
import com.cy.garbagecleanup.service.WindowManagerService;
import com.cy.garbagecleanup.view.RoundStatus;
import com.cy.stubserver.OpenAdvtServer;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public TemporaryFolder serverData = new TemporaryFolder();

	private OpenAdvtServer server;

	@Before
	public void startServer() throws Exception {
		// A fresh server on a temporary folder for each test.
		server = Device.startServer(serverData.getRoot());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void homeShowsTheDeviceMemoryPercentAndEachButtonOpensItsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		Device.setUp(app, new ComponentName(app, MainActivity.class));
		// Available memory is three eighths of the total, so the shown percent is not a round edge
		// value.
		Device.setAvailMem(app, St.getTotalMemory() * 3 / 8);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Lets delayed UI updates of the first three seconds run.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

		// Truncates the scaled product to an int. For example, 62 × 80 / 100 = 49.6 gives 49, so
		// the first digit is 4 and the second is 9.
		int percent = (int) (St.getMemoryPercent(app) * WindowManagerService.getClearedPercent(app) / 100.0F);
		assertEquals(percent / 10, shownDigit(activity, R.id.index_number_first));
		assertEquals(percent % 10, shownDigit(activity, R.id.index_number_second));

		// These arrays pair by index. The clean button and the ring both open GroupListActivity.
		int[] buttons = { R.id.index_clean_main, R.id.index_round_status, R.id.main_appmanager_rlt,
				R.id.main_sdmanager_rlt, R.id.main_hardinfo_rlt, R.id.main_install_btn };
		Class<?>[] screens = { GroupListActivity.class, GroupListActivity.class, AppApkManagerActivity.class,
				PieChartActivity.class, HardwareInfoActivity.class, SetupActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes each intent as it is read, so every click is checked
			// against its own start.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** 数字图片 n0..n9 显示的数字 */
	private static int shownDigit(MainActivity activity, int id) {
		int res = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
		// An entry name such as "n7" loses its first letter and parses to 7.
		return Integer.parseInt(activity.getResources().getResourceEntryName(res).substring(1));
	}

	/** 主页圆盘转到位只报一次结束，之后重画不再报 */
	@Test
	public void memoryRingReportsItsEndOnceAndNotOnLaterRedraws() {
		Application app = RuntimeEnvironment.getApplication();
		Device.setUp(app, new ComponentName(app, MainActivity.class));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		RoundStatus ring = (RoundStatus) activity.findViewById(R.id.index_round_status);
		// A one-element array, so the anonymous Runnable can count calls.
		final int[] ends = new int[1];
		ring.toPercent(30, true, new Runnable() {
			public void run() {
				ends[0]++;
			}
		}, null);
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		// Two redraws after the ring has reached 30 must not call the end callback again.
		ring.draw(new Canvas());
		ring.draw(new Canvas());
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertEquals(1, ends[0]);
	}

	@Test
	public void closedHomeNoLongerRefreshesItsMemoryPercent() {
		Application app = RuntimeEnvironment.getApplication();
		Device.setUp(app, new ComponentName(app, MainActivity.class));
		Device.setAvailMem(app, St.getTotalMemory() * 3 / 8);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		int shown = shownDigit(home.get(), R.id.index_number_first);
		home.pause().stop().destroy();
		// A still-running refresh would now show a different digit, so an unchanged digit proves
		// it stopped.
		Device.setAvailMem(app, St.getTotalMemory() * 7 / 8);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(shown, shownDigit(home.get(), R.id.index_number_first));
	}

	@Test
	public void firstRunRecordsEachUserAppWithItsOwnSize() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Device.setUp(app, new ComponentName(app, MainActivity.class));
		// Starts the log empty, so only the three packages added below are recorded.
		DbCleanUp.execSQL("delete from AppOpenLog");
		List<String> want = new ArrayList<>(), got = new ArrayList<>();
		for (int mb = 10; mb <= 30; mb += 10) {
			PackageInfo info = new PackageInfo();
			info.packageName = "com.example.app" + mb;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
			PackageStats stats = new PackageStats(info.packageName);
			// codeSize is in bytes: 10 MB is 10485760.
			stats.codeSize = mb * 1024 * 1024;
			shadowOf(app.getPackageManager()).addPackage(info, stats);
			// The stored size is MB with two decimals, for example "20.00".
			want.add(info.packageName + " " + mb + ".00");
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		Thread.sleep(1000); // 系统的回调在主线程上，此前不处理
		Device.waitFor(() -> !DbCleanUp.getAppInfoByPkgName("com.example.app30").getString("appsize").isEmpty());
		for (String row : want) {
			String pkg = row.split(" ")[0];
			got.add(pkg + " " + DbCleanUp.getAppInfoByPkgName(pkg).getString("appsize"));
		}
		// Compared per package, so sizes swapped between apps also fail.
		assertEquals(want, got);
	}
}
