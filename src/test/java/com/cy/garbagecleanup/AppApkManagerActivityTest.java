package com.cy.garbagecleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.cleanup.R;
import com.cy.common.DbCleanUp;
import com.cy.common.St;
import com.cy.garbagecleanup.adapter.ApkListAdapter;
import com.cy.garbagecleanup.bean.ApkBean;
import com.cy.garbagecleanup.bean.AppInfoBean;
import com.cy.garbagecleanup.bean.FileDataBean;
import com.cy.garbagecleanup.callback.ExpandableListCallBack;
import com.cy.garbagecleanup.control.FirstTimeCompare;
import com.cy.garbagecleanup.control.NameComparator;
import com.cy.garbagecleanup.control.SizeComparator;
import com.cy.garbagecleanup.control.UserCountComparator;
import com.cy.garbagecleanup.fragment.ApkManagerFragment;
import com.cy.garbagecleanup.service.FileSearchService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppApkManagerActivityTest {

	/**
	 * A long constant, so mb * MB is computed in long arithmetic.
	 */
	private static final long MB = 1024 * 1024;
	private static final String ZOOM = "us.zoom.videomeetings", WEIXIN = "com.tencent.mm", ALIPAY = "com.eg.alipay";

	private Application app;

	/** 手机上装了三个用户应用：大小、安装日期、名称（一个中文）和打开次数各不相同 */
	@Before
	public void installThreeApps() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Open counts live in the app database, so they are cleared here to keep earlier tests
		// from changing the use-count order.
		DbCleanUp.execSQL("delete from AppOpenLog");
		// Sizes are 160, 1229 and 90 MB. 1229 MB is shown as 1.20GB because 1229 / 1024 = 1.2002.
		install(ZOOM, "Zoom", 160, "2024-03-01", 5);
		install(WEIXIN, "微信", 1229, "2023-01-15", 0);
		install(ALIPAY, "Alipay", 90, "2024-06-10", 1);
	}

	@Test
	public void appTabListsUserAppsSortsThemFourWaysAndUninstallsTheTickedOnes() throws Exception {
		AppApkManagerActivity activity = open();
		assertEquals(app.getString(R.string.am_first_toast), ShadowToast.getTextOfLatestToast());
		// 第一次打开：按使用次数排列，分组标题和备注三天后才显示
		assertEquals(Arrays.asList("微信 1.20GB", "Alipay 90.00MB", "Zoom 160.00MB"), rows(activity));
		ListView list = (ListView) activity.findViewById(R.id.am_list);
		// Row 1 is checked so the icon is known to load beyond the first row.
		assertNotNull(((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.iv_app_icon)).getDrawable());
		assertTrue(activity.findViewById(R.id.am_rlt).isShown());
		assertFalse(activity.findViewById(R.id.apk_list).isShown());

		activity.findViewById(R.id.appapk_sort_installtime_btn).performClick();
		assertEquals(Arrays.asList("Alipay 90.00MB (2024-06-10)", "Zoom 160.00MB (2024-03-01)",
				"微信 1.20GB (2023-01-15)"), rows(activity));
		activity.findViewById(R.id.appapk_sort_size_btn).performClick();
		assertEquals(Arrays.asList("微信 1.20GB", "Zoom 160.00MB", "Alipay 90.00MB"), rows(activity));
		activity.findViewById(R.id.appapk_sort_name_btn).performClick();
		assertEquals(Arrays.asList("Alipay 90.00MB", "Zoom 160.00MB", "微信 1.20GB"), rows(activity));

		// 勾选两个应用，按钮上是它们的大小之和，按下后逐个请求系统卸载
		tick(activity, 0);
		tick(activity, 2);
		// Under the name sort, rows 0 and 2 are Alipay and 微信. 90 + 1229 = 1319 MB, and the button
		// keeps MB even past 1024.
		assertEquals(app.getString(R.string.alldelete) + "1319.00MB", clearText(activity, R.id.app_manager_clear_btn));
		activity.findViewById(R.id.app_manager_clear_btn).performClick();
		// 系统的卸载界面一个叠一个，最后请求的在最上面
		for (String pkg : new String[] { WEIXIN, ALIPAY }) {
			Intent uninstall = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
			assertEquals("package:" + pkg, uninstall.getDataString());
		}

		// 点一行打开系统的应用详情
		list.performItemClick(null, 1, 1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
		assertEquals("package:" + ZOOM, details.getDataString());
	}

	@Test
	public void tabAndSortWordsShowOnTheirBackgroundsAndTheChosenOnesStandOut() throws Exception {
		AppApkManagerActivity activity = open();
		TextView apps = (TextView) activity.findViewById(R.id.app_apk_am_rbtn);
		TextView apks = (TextView) activity.findViewById(R.id.app_apk_apk_rbtn);
		for (TextView tab : new TextView[] { apks, apps }) {
			tab.performClick();
			// This is checked after selecting either tab: each tab's text differs from its own
			// background, and the two backgrounds differ.
			assertNotEquals(apps.getCurrentTextColor(), background(apps));
			assertNotEquals(apks.getCurrentTextColor(), background(apks));
			assertNotEquals(background(apps), background(apks));
		}
		// 排序按钮在白底上看得见，选中的颜色不同
		activity.findViewById(R.id.appapk_sort_size_btn).performClick();
		int white = app.getResources().getColor(R.color.white);
		int chosen = ((TextView) activity.findViewById(R.id.appapk_sort_size_btn)).getCurrentTextColor();
		for (int sort : new int[] { R.id.appapk_sort_use_count_btn, R.id.appapk_sort_installtime_btn,
				R.id.appapk_sort_name_btn }) {
			int colour = ((TextView) activity.findViewById(sort)).getCurrentTextColor();
			assertNotEquals(white, colour);
			assertNotEquals(chosen, colour);
		}
		assertNotEquals(white, chosen);
	}

	@Test
	public void apkTabGroupsTheCardApksAndDeletesTheTickedFiles() throws Exception {
		File card = Environment.getExternalStorageDirectory();
		File copy1 = apk(new File(card, "Download/weixin.apk"), 3, WEIXIN, "微信", "8.0.1");
		File copy2 = apk(new File(card, "Backup/weixin(1).apk"), 3, WEIXIN, "微信", "8.0.1");
		File game = apk(new File(card, "game.apk"), 5, "com.example.game", "Game", "1.2");
		// 应用启动时 FileSearchService 扫描 SD 卡
		FileSearchService.saomiaojindu = false;
		Robolectric.buildService(FileSearchService.class).create().startCommand(0, 1);
		// Polls for up to 500 × 10 ms of real time for the scan thread. If that runs out, the test
		// carries on and the asserts fail.
		for (int i = 0; i < 500 && !FileSearchService.saomiaojindu; i++) {
			Thread.sleep(10);
		}

		AppApkManagerActivity activity = open();
		activity.findViewById(R.id.app_apk_apk_rbtn).performClick();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.apk_list);
		// The adapter is set later. This runs up to 100 rounds of 50 ms of looper time.
		for (int i = 0; i < 100 && list.getExpandableListAdapter() == null; i++) {
			idle(50);
		}
		assertTrue(list.isShown());
		assertFalse(activity.findViewById(R.id.am_rlt).isShown());
		ApkListAdapter adapter = (ApkListAdapter) list.getExpandableListAdapter();
		// The two 微信 copies form one row counted once at 3.00MB, not 6. Installed apks start
		// ticked and not-installed ones start unticked.
		assertEquals(Arrays.asList("[x] Installed 3.00MB", "  [x] 微信 8.0.1 3.00MB", "[ ] Not installed 0MB",
				"  [ ] Game 1.2 5.00MB"), apkRows(adapter, list));
		assertEquals(app.getString(R.string.alldelete) + "3.00MB", clearText(activity, R.id.apk_manager_clear_btn));
		// 全勾的分组画出来不再触发刷新
		final int[] changes = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changes[0]++;
			}
		});
		// One second of looper time must pass with no change notice.
		idle(1000);
		assertEquals(0, changes[0]);

		// 分组的勾选框勾选或取消整组
		adapter.getGroupView(1, true, null, list).findViewById(R.id.apk_group_cb).performClick();
		// Ticking the Not installed group adds Game: 3 + 5 = 8 MB.
		assertEquals(app.getString(R.string.alldelete) + "8.00MB", clearText(activity, R.id.apk_manager_clear_btn));
		adapter.getGroupView(0, true, null, list).findViewById(R.id.apk_group_cb).performClick();
		assertEquals(Arrays.asList("[ ] Installed 0MB", "  [ ] 微信 8.0.1 3.00MB", "[x] Not installed 5.00MB",
				"  [x] Game 1.2 5.00MB"), apkRows(adapter, list));

		activity.findViewById(R.id.apk_manager_clear_btn).performClick();
		assertFalse(game.exists());
		// The unticked installed copies stay on the card.
		assertTrue(copy1.exists() && copy2.exists());
		Intent complete = shadowOf(activity).getNextStartedActivity();
		assertEquals(CleanUpCompleteActivity.class.getName(), complete.getComponent().getClassName());
		// freememory is a float of bytes. 5 MB = 5242880, which a float holds exactly.
		assertEquals(5 * MB, (long) complete.getFloatExtra("freememory", 0));
		// The Not installed group stays even with no rows left.
		assertEquals(Arrays.asList("[ ] Installed 0MB", "  [ ] 微信 8.0.1 3.00MB", "[ ] Not installed 0MB"),
				apkRows(adapter, list));
	}

	@Test
	public void comparatorsOrderBySizeInstallDateUseCountAndPinyinName() throws Exception {
		List<AppInfoBean> apps = new ArrayList<AppInfoBean>();
		String[] names = { "Zoom", "微信", "Alipay", "阿里巴巴", "支付宝" };
		long[] sizes = { 60, 200, 90, 5, 120 };
		String[] dates = { "2024-03-01", "2023-01-15", "2024-06-10", "2024-03-20", "2022-12-31" };
		int[] counts = { 5, 0, 1, 2, 0 };
		for (int i = 0; i < names.length; i++) {
			AppInfoBean bean = new AppInfoBean();
			bean.setAppName(names[i]);
			bean.setSize(sizes[i]);
			bean.setFirstTime(day(dates[i]));
			bean.setCount(counts[i]);
			apps.add(bean);
		}
		// 名称按拼音：alibaba < weixin < zhifubao，拉丁字母名按字符比较（大写字母在小写的拼音之前）
		assertEquals("[Alipay, Zoom, 阿里巴巴, 微信, 支付宝]", sorted(apps, new NameComparator(app)));
		// Size, largest first: 200, 120, 90, 60, 5.
		assertEquals("[微信, 支付宝, Alipay, Zoom, 阿里巴巴]", sorted(apps, new SizeComparator()));
		// Install date, newest first: 2024-06-10, 2024-03-20, 2024-03-01, 2023-01-15, 2022-12-31.
		assertEquals("[Alipay, 阿里巴巴, Zoom, 微信, 支付宝]", sorted(apps, new FirstTimeCompare()));
		// Use count ascending: 0, 0, 1, 2, 5. 微信 and 支付宝 tie at 0 and keep their input order
		// because Collections.sort is stable.
		assertEquals("[微信, 支付宝, Alipay, 阿里巴巴, Zoom]", sorted(apps, new UserCountComparator()));
	}

	@Test
	public void useCountGroupsShowAfterThreeDaysAndAnUninstalledAppLeavesTheList() throws Exception {
		St.shareSetBoolean(app, "appmanagertoast", false);
		// Four days ago, at 86400000 ms per day, is past the three-day threshold, so group headers
		// and remarks show.
		St.shareSetLong(app, AppApkManagerActivity.showAppManagerZuEnableKey, System.currentTimeMillis() - 4 * 86400000L);
		AppApkManagerActivity activity = open();
		assertEquals(Arrays.asList("## Never used", "微信 1.20GB (Never used)", "## Seldom used",
				"Alipay 90.00MB (Seldom used)", "## Often used", "Zoom 160.00MB (Often used)"), rows(activity));

		// Positions count header rows too, so 3 is Alipay and 5 is Zoom.
		tick(activity, 3);
		tick(activity, 5);
		activity.findViewById(R.id.app_manager_clear_btn).performClick();
		// 最后请求的卸载界面在最上面，先回答：Zoom 的卸载被取消，Alipay 被卸载
		Intent zoom = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent alipay = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The package is removed before results arrive, so the reload after RESULT_OK no longer
		// finds Alipay.
		shadowOf(app.getPackageManager()).deletePackage(ALIPAY);
		shadowOf(activity).receiveResult(zoom, Activity.RESULT_CANCELED, null);
		shadowOf(activity).receiveResult(alipay, Activity.RESULT_OK, null);
		// The Seldom used header goes away along with its only app.
		assertEquals(Arrays.asList("## Never used", "微信 1.20GB (Never used)", "## Often used",
				"Zoom 160.00MB (Often used)"), rows(activity));
		// Zoom stays ticked after its cancelled uninstall, so the button still shows its 160MB.
		assertEquals(app.getString(R.string.alldelete) + "160.00MB", clearText(activity, R.id.app_manager_clear_btn));
	}

	@Test
	public void apkFilesAreGroupedByInstalledAndCopiesOfOneApkAreOneRow() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "apks");
		List<FileDataBean> found = new ArrayList<FileDataBean>();
		for (File f : new File[] { apk(new File(dir, "a.apk"), 1, "com.example.game", "Game", "1.2"),
				apk(new File(dir, "zoom.apk"), 2, ZOOM, "Zoom", "5.0"), apk(new File(dir, "zoom-1.apk"), 2, ZOOM, "Zoom", "5.0"),
				apk(new File(dir, "broken.apk"), 1, null, null, null) }) {
			found.add(new FileDataBean(f, "apk"));
		}
		// broken.apk has no archive info and lands in neither group.
		List<List<ApkBean>> groups = ApkManagerFragment.getItemData(found, app);
		assertEquals(2, groups.size());
		// Group 0 holds apks of installed packages (Zoom is installed in installThreeApps) and
		// starts ticked. Group 1 holds the rest and starts unticked.
		ApkBean zoom = groups.get(0).get(0);
		assertEquals(1, groups.get(0).size());
		assertEquals("Zoom", zoom.getAppName());
		assertTrue(zoom.isCb());
		assertEquals(Arrays.asList(found.get(1).getFile(), found.get(2).getFile()), zoom.getFiles());
		assertEquals(1, groups.get(1).size());
		assertEquals("Game", groups.get(1).get(0).getAppName());
		assertFalse(groups.get(1).get(0).isCb());

		// 删除勾选的一行删掉它的每个副本
		new ApkListAdapter(app, groups, new ArrayList<ApkBean>(), new ExpandableListCallBack() {
			@Override
			public void SizeUpdata(long size) {
			}
		}).deleteData();
		assertFalse(found.get(1).getFile().exists() || found.get(2).getFile().exists());
		assertTrue(found.get(0).getFile().exists());
	}

	private AppApkManagerActivity open() throws Exception {
		AppApkManagerActivity activity = Robolectric.buildActivity(AppApkManagerActivity.class).setup().get();
		// && binds tighter than ||, so the 100-round limit applies only to the loading-view check.
		// A null adapter keeps the loop going.
		for (int i = 0; i < 100 && activity.findViewById(R.id.app_apk_load_llt).getVisibility() == View.VISIBLE
				|| ((ListView) activity.findViewById(R.id.am_list)).getAdapter() == null; i++) {
			idle(50);
		}
		return activity;
	}

	private static int background(View view) {
		// getCurrent returns the drawable for the view's present state, which is expected to be a
		// ColorDrawable.
		return ((ColorDrawable) view.getBackground().getCurrent()).getColor();
	}

	/** 列表显示的行：应用为“名称 大小 (备注)”，分组标题为“## 标题”，隐藏的标题不算 */
	private static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.am_list);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Rows with an app name are apps and bare TextViews are group headers. Any other view,
			// such as a hidden header, is skipped.
			if (row.findViewById(R.id.tv_app_name) != null) {
				TextView remark = (TextView) row.findViewById(R.id.appmanager_bz_tv);
				rows.add(text(row, R.id.tv_app_name) + " " + text(row, R.id.tv_app_datasize)
						+ (remark.getVisibility() == View.VISIBLE ? " (" + remark.getText() + ")" : ""));
			} else if (row instanceof TextView) {
				rows.add("## " + ((TextView) row).getText());
			}
		}
		return rows;
	}

	private static void tick(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.am_list);
		list.getAdapter().getView(position, null, list).findViewById(R.id.appmanager_cb).performClick();
	}

	private static List<String> apkRows(ApkListAdapter adapter, ExpandableListView list) {
		List<String> rows = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			View group = adapter.getGroupView(g, true, null, list);
			rows.add(box(group, R.id.apk_group_cb) + text(group, R.id.apk_group_name_tv) + " "
					+ text(group, R.id.apk_group_size_tv));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				rows.add("  " + box(row, R.id.apk_item_cb) + text(row, R.id.apk_item_name_tv) + " "
						+ text(row, R.id.apk_item_version_tv) + " " + text(row, R.id.apk_item_size_tv));
			}
		}
		return rows;
	}

	private static String box(View row, int id) {
		return ((CheckBox) row.findViewById(id)).isChecked() ? "[x] " : "[ ] ";
	}

	private static String clearText(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String sorted(List<AppInfoBean> apps, Comparator<? super AppInfoBean> comparator) {
		// The list is copied so every comparator starts from the same input order, which decides
		// ties.
		List<AppInfoBean> copy = new ArrayList<AppInfoBean>(apps);
		Collections.sort(copy, comparator);
		List<String> names = new ArrayList<String>();
		for (AppInfoBean bean : copy) {
			names.add(bean.getAppName());
		}
		return names.toString();
	}

	private static void idle(long ms) throws InterruptedException {
		// idleFor runs the main looper's clock forward. The short real sleep gives worker threads
		// time to post their results.
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
		Thread.sleep(5);
	}

	private static long day(String date) throws Exception {
		// Parsed in the default time zone. Only the order of the dates matters to the tests.
		return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
	}

	/** 装一个用户应用（代码大小 mb），应用监控记下它被打开 opened 次 */
	private void install(String pkg, String name, int mb, String date, int opened) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = name;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		info.firstInstallTime = day(date);
		PackageStats stats = new PackageStats(pkg);
		// codeSize is in bytes. For example, 160 * 1048576 = 167772160.
		stats.codeSize = mb * MB;
		shadowOf(app.getPackageManager()).addPackage(info, stats);
		DbCleanUp.AddAppInfo(pkg, name, String.valueOf(info.firstInstallTime), String.valueOf(mb), "0", "0");
		for (int i = 0; i < opened; i++) {
			// Runs once per open, reading the stored count back each time.
			DbCleanUp.UpdateAppInfo(pkg, DbCleanUp.GetAppOpencount(pkg));
		}
	}

	/** SD 卡上的安装包文件（mb 大小）；pkg 为 null 时是读不出的坏文件 */
	private File apk(File file, int mb, String pkg, String name, String version) throws Exception {
		file.getParentFile().mkdirs();
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		// setLength gives the file its size without writing data. The apk sizes shown come from
		// file length.
		out.setLength(mb * MB);
		out.close();
		// Without archive info, the package manager cannot parse the file.
		if (pkg != null) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.versionName = version;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.applicationInfo.nonLocalizedLabel = name;
			shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), info);
		}
		return file;
	}
}
