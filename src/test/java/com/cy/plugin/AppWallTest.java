package com.cy.plugin;

import static com.cy.plugin.StandIn.install;
import static com.cy.cleanup.Device.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.cleanup.Device;
import com.cy.cleanup.R;
import com.cy.plugin.common.Utils;
import com.cy.plugin.download.AppInfo;
import com.cy.plugin.download.DownloadInfo;
import com.cy.plugin.download.Downloader;
import com.cy.stubserver.OpenAdvtServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private OpenAdvtServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start(data.getRoot());
		// Old is installed at version 1 while applist.json lists 2, so its row reads Update; Fresh
		// is never installed, so it reads Download.
		install("com.example.open", 1);
		install("com.example.old", 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 点应用墙按钮打开列表，各应用按状态排序显示 */
	@Test
	public void wallListsTheStandInsAppsWithTheirStates() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The test expects a touch-up on the wall view to start the wall from the host, whose
		// shadow then holds the intent.
		new CyPluginAppWallView(host).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent opened = shadowOf(host).getNextStartedActivity();
		ListView list = open(opened);
		// All three apps share sort "1", so this order comes from the state alone: Download, then
		// Update, then Open.
		assertEquals(Arrays.asList("Fresh: Download", "Old: Update", "Open: Open"), rows(list));
	}

	/** 下载新应用：进度到100%，文件落地，点击被记录，打开安装界面 */
	@Test
	public void downloadReachesHundredPercentAndOpensTheInstaller() throws Exception {
		ListView list = open(new Intent(RuntimeEnvironment.getApplication(), CyPluginActivity.class));
		// Row 0 is Fresh, the one listed app whose apk exists in the data folder.
		list.getAdapter().getView(0, null, list).findViewById(R.id.cy_plugin_item_download).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertArrayEquals(StandIn.APK, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		// map_down is keyed by the full download url.
		assertEquals(100, Utils.map_down.get(server.getBase() + "files/fresh.apk").getPercent());
		assertEquals("Fresh: Install", rows(list).get(0));
		waitFor(() -> !server.getClicks().isEmpty());
		// 13 is Fresh's id in applist.json; the click arrives asynchronously, hence the wait
		// above.
		assertEquals("13", server.getClicks().get(0).get("appid"));
		assertEquals("com.example.fresh", server.getClicks().get(0).get("apppackage"));
	}

	/** 规则：已安装且不旧为打开，旧版本为更新，未安装为下载；先按类型再按sort排序 */
	@Test
	public void stateAndOrderRules() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		assertEquals(CyPluginActivity.TYPE_OPEN, CyPluginActivity.getAppType(pm, app("com.example.open", 1, "")));
		// Listed 0 against installed 1: an older listing still gives Open, not Update.
		assertEquals(CyPluginActivity.TYPE_OPEN, CyPluginActivity.getAppType(pm, app("com.example.old", 0, "")));
		assertEquals(CyPluginActivity.TYPE_UPDATE, CyPluginActivity.getAppType(pm, app("com.example.old", 2, "")));
		assertEquals(CyPluginActivity.TYPE_DOWNLOAD, CyPluginActivity.getAppType(pm, app("com.example.none", 1, "")));
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		list.add(new DownloadInfo(app("o1", 1, "1"), CyPluginActivity.TYPE_OPEN));
		list.add(new DownloadInfo(app("d2", 1, "2"), CyPluginActivity.TYPE_DOWNLOAD));
		list.add(new DownloadInfo(app("u1", 1, "1"), CyPluginActivity.TYPE_UPDATE));
		list.add(new DownloadInfo(app("d1", 1, "1"), CyPluginActivity.TYPE_DOWNLOAD));
		Collections.sort(list, new ComparatorDownType());
		List<String> order = new ArrayList<String>();
		for (DownloadInfo info : list) {
			order.add(info.getApp().getPackageName());
		}
		// Download rows come first, ordered by sort ("1" before "2"), then Update, then Open.
		assertEquals(Arrays.asList("d1", "d2", "u1", "o1"), order);
	}

	private static AppInfo app(String pkg, int versioncode, String sort) {
		AppInfo app = new AppInfo();
		app.setPackageName(pkg);
		app.setVersioncode(versioncode);
		app.setSort(sort);
		return app;
	}

	private static ListView open(Intent intent) {
		CyPluginActivity wall = Robolectric.buildActivity(CyPluginActivity.class, intent).setup().get();
		ListView list = wall.findViewById(R.id.cy_plugin_xListView);
		// The list fills asynchronously; 3 is the number of apps in applist.json.
		waitFor(() -> list.getAdapter().getCount() == 3);
		return list;
	}

	/** 每行：应用名: 按钮文字 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.cy_plugin_item_appname)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.cy_plugin_item_typepercent)).getText());
		}
		return rows;
	}

	/** 服务器上没有该apk：下载失败后该行显示继续，可再试 */
	@Test
	public void failedDownloadCanBeContinued() {
		ListView list = open(new Intent(RuntimeEnvironment.getApplication(), CyPluginActivity.class));
		// Row 1 is Old; old.apk is not in the data folder, so the server answers 404 and the
		// download fails.
		list.getAdapter().getView(1, null, list).findViewById(R.id.cy_plugin_item_download).performClick();
		waitFor(() -> rows(list).get(1).equals("Old: Continue"));
	}

	/** 暂停后文件已关闭；传输开始一秒内点继续不会卡住，稍后继续把文件下完整 */
	@Test
	public void pauseClosesTheFileAndAQuickContinueDoesNotStall() throws Exception {
		List<Integer> said = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				said.add(msg.what);
			}
		};
		File apk = new File(data.getRoot(), "got.apk");
		// Canonical, because /proc/self/fd links point at resolved paths; the partial file is
		// expected at the apk path plus ".temp".
		Path temp = new File(apk.getPath() + ".temp").getCanonicalFile().toPath();
		Downloader downloader = new Downloader(server.getBase() + "files/fresh.apk", apk.getPath(), 1,
				RuntimeEnvironment.getApplication(), handler);
		downloader.getDownloaderInfors();
		downloader.download();
		downloader.pause();
		waitFor(() -> said.contains(2));
		Thread.sleep(100);
		assertFalse(isOpen(temp));
		// Continue at once after the pause, inside the first second of the transfer.
		downloader.download();
		Thread.sleep(1100);
		// Continue again after more than a second; this one must finish the file.
		downloader.download();
		waitFor(apk::exists);
		assertArrayEquals(StandIn.APK, Files.readAllBytes(apk.toPath()));
	}

	/** 本进程是否还打开着该文件 */
	private static boolean isOpen(Path file) {
		// Needs Linux: each entry of /proc/self/fd is a symlink to what that descriptor has open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (file.equals(Files.readSymbolicLink(fd.toPath()))) {
					return true;
				}
			} catch (IOException e) {
				// 已关闭
			}
		}
		return false;
	}
}
