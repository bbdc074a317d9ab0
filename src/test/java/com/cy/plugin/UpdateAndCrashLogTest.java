package com.cy.plugin;

import static com.cy.cleanup.Device.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.NotificationManager;
import android.content.Intent;

import com.cy.cleanup.Device;
import com.cy.cleanup.R;
import com.cy.common.CrashHandler;
import com.cy.common.DbErrorLog;
import com.cy.common.St;
import com.cy.plugin.common.UpdateApp;
import com.cy.stubserver.OpenAdvtServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndCrashLogTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private OpenAdvtServer server;
	private Activity settings;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start(data.getRoot());
		settings = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 设置中检查：有新版本时弹出对话框，确定后下载并打开安装界面 */
	@Test
	public void newerVersionShowsTheDialogAndYesInstallsIt() throws Exception {
		// One above the running app's version, so the update is offered; an equal version, as in
		// the next test, is not.
		StandIn.version(data.getRoot(), St.getVersionCode(settings) + 1);
		new UpdateApp(settings, R.drawable.cy_plugin_ic_launcher, 2).checkUpdate();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// 9.9 is the versionname StandIn.version writes.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("9.9"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// cleanup.apk holds the same bytes as StandIn.APK.
		assertArrayEquals(StandIn.APK, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
	}

	/** 设置中检查：没有新版本时提示 update_dialog_no */
	@Test
	public void nothingNewerToastsUpdateDialogNo() throws Exception {
		StandIn.version(data.getRoot(), St.getVersionCode(settings));
		new UpdateApp(settings, R.drawable.cy_plugin_ic_launcher, 2).checkUpdate();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(settings.getString(R.string.update_dialog_no), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** cy_errorlog 中未上传的一行：上传线程把它交给服务器并标为已上传 */
	@Test
	public void crashRowReachesTheStandInAndIsMarkedSent() {
		DbErrorLog.init(RuntimeEnvironment.getApplication());
		// invalid "0" marks the row as not yet uploaded; the last assertion expects no such row
		// after the run.
		DbErrorLog.execSQL("insert into cy_errorlog (errortype,error_content,error_time,invalid) values (?,?,?,?)",
				new Object[] { "java.lang.IllegalStateException", "java.lang.IllegalStateException: boom", "2014-09-01", "0" });
		// run() is called directly, not started on a new thread, so the assertions need no wait.
		new CrashHandler.PostErrorLogThread(RuntimeEnvironment.getApplication()).run();
		assertEquals(1, server.getErrorLogs().size());
		assertEquals("java.lang.IllegalStateException", server.getErrorLogs().get(0).get("errortype"));
		assertTrue(server.getErrorLogs().get(0).get("error_content").contains("boom"));
		assertEquals("0", DbErrorLog.getFirst("select count(*) from cy_errorlog where invalid='0'"));
	}

	/** 新版本的apk下载失败：取消进度通知，提示无网络 */
	@Test
	public void failedUpdateDownloadClearsItsNotification() throws Exception {
		StandIn.version(data.getRoot(), St.getVersionCode(settings) + 1);
		// Without cleanup.apk the server answers 404 for the update's download url.
		new File(data.getRoot(), "cleanup.apk").delete();
		new UpdateApp(settings, R.drawable.cy_plugin_ic_launcher, 2).checkUpdate();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(settings.getString(R.string.cy_plugin_nonetwork), ShadowToast.getTextOfLatestToast());
		// The progress notification must be gone after the failure.
		assertEquals(0, shadowOf(settings.getSystemService(NotificationManager.class)).size());
	}
}
