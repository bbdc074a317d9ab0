package com.cy.garbagecleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cy.cleanup.Device;
import com.cy.cleanup.PhoneActivityManager;
import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.adapter.MyExpandableListAdapter;
import com.cy.garbagecleanup.bean.AppInfoBean;
import com.cy.garbagecleanup.callback.ViewAnimationCallBack;
import com.cy.garbagecleanup.service.FileSearchService;
import com.cy.garbagecleanup.view.CircleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {

	private Application app;
	private File notesApk, notesCopy, readerApk;
	private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();

	/** 应用的静态状态（上次清理、扫到的 apk）不留给下一个测试 */
	@Before
	@After
	public void forgetLastClean() {
		PhoneActivityManager.killed.clear();
		MyExpandableListAdapter.inTime = false;
		MyExpandableListAdapter.inTimeNcData.clear();
		FileSearchService.getApkData().clear();
		FileSearchService.saomiaojindu = false;
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Device.setUp(app, new ComponentName(app, GroupListActivity.class));
	}

	/**
	 * 手机：两个其它应用（Notes 30 MB，Game 按参数）、两个系统进程（6 MB + 3 MB）、本应用和桌面的进程；
	 * SD 卡上 Notes（已装）的 apk 两份（3 MB），Reader（未装）的 apk 一份（1 MB）
	 */
	private void phone(int gameDirtyKb) throws Exception {
		// Rows show 1.5 times the private dirty KB. 20480 KB becomes 30720 KB = 30.00MB. The
		// system processes, 4096 + 2048, become 9216 KB = 9.00MB in one merged row.
		process(101, app("com.example.notes", "Notes", 0), 20480);
		process(102, app("com.example.game", "Game", 0), gameDirtyKb);
		process(103, app("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM), 4096);
		process(104, app("com.android.providers.media", "Media", ApplicationInfo.FLAG_SYSTEM), 2048);
		// Neither this app's process nor the launcher's appears in group 0.
		process(105, app.getPackageName(), 9000);
		process(106, Device.LAUNCHER, 9000);
		// These feed super.getRunningAppProcesses, and PhoneActivityManager then hides killed
		// names.
		shadowOf(Device.activityManager(app)).setProcesses(processes);

		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		dir.mkdirs();
		notesApk = apk(new File(dir, "notes.apk"), 3, "com.example.notes", "Notes");
		notesCopy = apk(new File(dir, "notes(1).apk"), 3, "com.example.notes", "Notes");
		readerApk = apk(new File(dir, "reader.apk"), 1, "com.example.reader", "Reader");
		Robolectric.buildService(FileSearchService.class).create().startCommand(0, 1);
		Device.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return FileSearchService.saomiaojindu;
			}
		});
	}

	private void process(int pid, String pkg, int dirtyKb) {
		// Every process is foreground; Notes is still killed, so importance does not protect it.
		processes.add(PhoneActivityManager.process(pid, pkg, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, dirtyKb));
	}

	private String app(String pkg, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(info);
		return pkg;
	}

	/** 卡上的 apk 文件，其包信息是手机解析它所得 */
	private File apk(File file, int mb, String pkg, String label) throws Exception {
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		// Computed in long arithmetic.
		raf.setLength(mb * 1024L * 1024L);
		raf.close();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), info);
		return file;
	}

	private GroupListActivity openCleanScreen() {
		final GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		Device.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// isFinishing also ends the wait when the screen leaves at once, as on a second
				// clean within five minutes.
				return activity.findViewById(R.id.group_list_clear_btn).getVisibility() == View.VISIBLE
						|| activity.isFinishing();
			}
		});
		return activity;
	}
	private static ExpandableListAdapter list(GroupListActivity activity) {
		return ((ExpandableListView) activity.findViewById(R.id.group_list_expandablelistview)).getExpandableListAdapter();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 第 group 组各行：名称=大小，未勾的注明 */
	private static List<String> rows(GroupListActivity activity, int group) {
		ExpandableListAdapter adapter = list(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			View row = adapter.getChildView(group, i, false, null, null);
			rows.add(text(row, R.id.group_item_name_tv) + "=" + text(row, R.id.group_item_size_tv)
					+ (((CheckBox) row.findViewById(R.id.group_item_cb)).isChecked() ? "" : " (unticked)"));
		}
		return rows;
	}

	private static String groupSize(GroupListActivity activity, int group) {
		return text(list(activity).getGroupView(group, true, null, null), R.id.group_view_size_tv);
	}

	private static String header(GroupListActivity activity) {
		// Lets posted header updates land before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		return text(activity, R.id.expandlist_rubshsize_tv)
				+ text(activity, R.id.group_list_MB_tv);
	}

	/** 点一行（或一组的）复选框，如用户点它 */
	private static void tick(GroupListActivity activity, int group, int child) {
		ExpandableListAdapter adapter = list(activity);
		View view = child < 0 ? adapter.getGroupView(group, true, null, null)
				: adapter.getChildView(group, child, false, null, null);
		view.findViewById(child < 0 ? R.id.group_view_cb : R.id.group_item_cb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long cacheKb(GroupListActivity activity) {
		// Group 1 row 0 is the cache row, in KB. Its size is read from the screen because the test
		// does not set it.
		return ((AppInfoBean) list(activity).getChild(1, 0)).getSize();
	}

	private static String mb(double kb) {
		// For example, 57 * 1024 KB gives "57.00".
		return String.format("%.2f", kb / 1024.0);
	}

	/** 点清理，等完成页打开，返回打开它的 Intent */
	private static Intent clean(final GroupListActivity activity) {
		activity.findViewById(R.id.group_list_clear_btn).performClick();
		Device.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return activity.isFinishing();
			}
		});
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CleanUpCompleteActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String completeText(Intent intent) {
		CleanUpCompleteActivity complete = Robolectric.buildActivity(CleanUpCompleteActivity.class, intent).setup().get();
		return text(complete, R.id.cleanup_complete_txt);
	}

	@Test
	public void scanListsThreeGroupsCleanKillsAndDeletesWhatIsTickedAndTheCompleteScreenReportsIt() throws Exception {
		phone(10240);
		GroupListActivity activity = openCleanScreen();
		long cache = cacheKb(activity);
		// 30 + 15 + 9 MB of memory plus 3 MB of ticked apks = 57 MB, plus cache. The seek bar's 58
		// MB also counts the unticked Reader.
		assertEquals(mb(57 * 1024 + cache) + "MB", header(activity));
		assertEquals("Junk found: " + mb(58 * 1024 + cache) + "MB",
				text(activity, R.id.myseekbar_tv));
		assertEquals(Arrays.asList("Notes=30.00MB", "Game=15.00MB", "系统进程内存=9.00MB"), rows(activity, 0));
		assertEquals(Arrays.asList("Notes=3.00MB", "Reader=1.00MB (unticked)"), rows(activity, 2));

		// Unticking Game gives 57 - 15 = 42 MB.
		tick(activity, 0, 1);
		assertEquals(mb(42 * 1024 + cache) + "MB", header(activity));
		Intent next = clean(activity);
		assertEquals("0MB", header(activity));
		// 系统进程（com.android.*）不杀
		assertEquals(Arrays.asList("com.example.notes"), PhoneActivityManager.killed);
		assertFalse(notesApk.exists() || notesCopy.exists());
		assertTrue(readerApk.exists());
		// Bytes, with 1024 of slack for float rounding.
		assertEquals((42 * 1024 + cache) * 1024, next.getFloatExtra("freememory", 0), 1024);

		CleanUpCompleteActivity complete = Robolectric.buildActivity(CleanUpCompleteActivity.class, next).setup().get();
		assertEquals("Cleaned " + St.toFloat(mb(42 * 1024 + cache)) + "MB",
				text(complete, R.id.cleanup_complete_txt));
		complete.findViewById(R.id.cleanup_complete_btn).performClick();
		assertTrue(complete.isFinishing());
	}

	@Test
	public void groupsAddUpTheirTickedRowsWithOtherProcessesMergedAndTheHeaderTurnsToGbPast1024Mb() throws Exception {
		phone(700000);
		GroupListActivity activity = openCleanScreen();
		long cache = cacheKb(activity);
		// 700000 KB × 1.5 = 1050000 KB = 1025.39MB. Group 0 is 30 + 1025.39 + 9 = 1064.39.
		assertEquals(Arrays.asList("Notes=30.00MB", "Game=1025.39MB", "系统进程内存=9.00MB"), rows(activity, 0));
		assertEquals(Arrays.asList("1064.39MB", mb(cache) + "MB", "3.00MB"),
				Arrays.asList(groupSize(activity, 0), groupSize(activity, 1), groupSize(activity, 2)));
		// Past 1024 MB the header switches to GB: about 1067.39 / 1024 = 1.04, plus cache.
		assertEquals("1.04GB", header(activity));
		// 不动勾选就清理：释放的是表头的总数
		assertEquals((30720 + 1050000 + 9216 + cache + 3072) * 1024f, clean(activity).getFloatExtra("freememory", 0), 1024);
	}

	@Test
	public void tickingARowOrAGroupBoxChangesTheGroupSizeAndTheHeader() throws Exception {
		phone(700000);
		GroupListActivity activity = openCleanScreen();
		long cache = cacheKb(activity);
		tick(activity, 0, 1);
		// 30 + 9 = 39 MB once Game is unticked.
		assertEquals("39.00MB", groupSize(activity, 0));
		assertEquals(mb(42 * 1024 + cache) + "MB", header(activity));
		// The group box ticks Reader too: 3 + 1 = 4 MB.
		tick(activity, 2, -1);
		assertEquals(Arrays.asList("Notes=3.00MB", "Reader=1.00MB"), rows(activity, 2));
		assertEquals("4.00MB", groupSize(activity, 2));
		assertEquals(mb(43 * 1024 + cache) + "MB", header(activity));
		// One click on a partly ticked group ticks every row; a second click unticks them all.
		tick(activity, 0, -1);
		assertEquals("1064.39MB", groupSize(activity, 0));
		assertEquals("1.04GB", header(activity));
		tick(activity, 0, -1);
		assertEquals("0MB", groupSize(activity, 0));
		assertEquals(Arrays.asList("Notes=30.00MB (unticked)", "Game=1025.39MB (unticked)", "系统进程内存=9.00MB (unticked)"),
				rows(activity, 0));
		// Only the 4 MB of apks and the cache remain.
		assertEquals(mb(4 * 1024 + cache) + "MB", header(activity));
	}

	@Test
	public void cleanDeletesEveryCopyOfTheTickedApksOnlyAndASecondCleanWithinFiveMinutesFindsNothing() throws Exception {
		phone(10240);
		GroupListActivity activity = openCleanScreen();
		tick(activity, 2, 0);
		tick(activity, 2, 1);
		clean(activity);
		assertTrue(notesApk.exists() && notesCopy.exists());
		assertFalse(readerApk.exists());

		activity = openCleanScreen();
		// A clean within five minutes goes straight to the complete screen with -1.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(-1, next.getFloatExtra("freememory", 0), 0);
		assertEquals(app.getString(R.string.phone_state_best), completeText(next));
	}

	@Test
	public void completeScreenSaysWhatWasFreedFromOneMegabyteOnInMbOrGb() {
		// 1048575 bytes is one short of 1 MB, so it still counts as best. 1536 MB shows as 1.5GB.
		float[] freed = { -1, 1048575, 5.5f * 1048576, 1536 * 1048576f };
		String best = app.getString(R.string.phone_state_best);
		String[] shown = { best, best, "Cleaned 5.5MB", "Cleaned 1.5GB" };
		for (int i = 0; i < freed.length; i++) {
			Intent intent = new Intent(app, CleanUpCompleteActivity.class).putExtra("freememory", freed[i]);
			assertEquals(shown[i], completeText(intent));
		}
	}

	/** 完成页的圆环按 2 度一步转到 360 度，也报动画结束 */
	@Test
	public void completeCircleReportsItsEndAtAStepOfTwo() {
		CleanUpCompleteActivity complete = Robolectric.buildActivity(CleanUpCompleteActivity.class).setup().get();
		CircleView circle = new CircleView(complete);
		final int[] ends = new int[1];
		circle.setAnimationCallBack(new ViewAnimationCallBack() {
			public void AnimationEnd() {
				ends[0]++;
			}
		});
		circle.setSpeed(2);
		// Starts at -90 and sweeps 360 degrees, 2 per step, which is 180 steps.
		circle.startAnimation(-90, 360);
		Device.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ends[0] == 1;
			}
		});
	}
}
