package com.cy.cleanup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.common.St;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * 在 Robolectric 中按 Android 的方式启动应用，打印主页显示的内容：
 * mvn -q -B test-compile exec:java -Dexec.mainClass=com.cy.cleanup.Launcher -Dexec.classpathScope=test
 */
public class Launcher {

	public static void main(String[] args) {
		// Run through JUnit so the Robolectric runner builds the Android sandbox first.
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit code 0 only if the run passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start {

		@Test
		public void start() throws Exception {
			// 设备：桌面应用，前台是本应用，可用内存为总内存的 3/8，手机存储 16GB，SD 卡 32GB；公司服务器换成本机上的替身
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Device.setUp(app, launch.getComponent());
			// With 3/8 of memory available, about 62.5% is in use.
			Device.setAvailMem(app, St.getTotalMemory() * 3 / 8);
			// In MB: a 16 GB phone, and a 32 GB card with 20 GB free.
			Device.setStorage(16 * 1024, 32 * 1024, 20 * 1024);
			// Started before the activity so its first requests reach this server.
			Device.startServer(Files.createTempDirectory("openadvt").toFile());

			Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(main, launch).setup().get();
			StringBuilder services = new StringBuilder();
			Intent started;
			// Robolectric only records started services; each is created and started here, in
			// start order, including ones started by earlier services.
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(cls, started).create().startCommand(0, 1);
				services.append("\n  ").append(cls.getName());
			}
			// Runs posts due within 3 s of looper time, such as delayed UI updates, before the
			// screen is read.
			shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

			System.out.println(app.getString(R.string.app_name) + " started (" + app.getClass().getName() + ", "
					+ main.getName() + ")");
			System.out.println("title:        " + text(activity, R.id.main_title_tv));
			System.out.println("memory used:  " + digit(activity, R.id.index_number_first)
					+ digit(activity, R.id.index_number_second) + "%");
			System.out.println("phone:        " + text(activity, R.id.index_txt_memory_phone));
			System.out.println("SD card:      " + text(activity, R.id.index_txt_memory_sd));
			System.out.println("services running:" + services);
		}

		private static String text(Activity activity, int id) {
			return ((TextView) activity.findViewById(id)).getText().toString();
		}

		/** 数字图片 n0..n9 显示的数字 */
		private static String digit(Activity activity, int id) {
			int res = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
			// e.g. entry "n7" gives "7"; the drawable must be one of n0..n9.
			return activity.getResources().getResourceEntryName(res).substring(1);
		}
	}
}
