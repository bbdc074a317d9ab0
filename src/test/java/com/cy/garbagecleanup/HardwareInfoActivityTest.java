package com.cy.garbagecleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cy.cleanup.Device;
import com.cy.cleanup.R;
import com.cy.common.St;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Every row is read through the shared text() helper, so the expected strings use its "[text]" and
 * "seek=n" format.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareInfoActivityTest {

	@Test
	public void hardwareScreenListsTheDeviceFiguresInTheirGroups() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Device.setUp(app, new ComponentName(app, HardwareInfoActivity.class));
		Device.setAvailMem(app, St.getTotalMemory() / 4);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Sizes are in MB and shown divided by 1024: 16384 gives Phone storage 16GB, 8192 gives SD
		// card 8GB, 3072 gives Free space 3GB.
		Device.setStorage(16384, 8192, 3072);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(wifi).setMacAddress("a4:5e:60:c2:11:08");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

		HardwareInfoActivity activity = Robolectric.buildActivity(HardwareInfoActivity.class).setup().get();
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.hardinfo_listview)).getAdapter();
		List<View> views = new ArrayList<View>();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			views.add(adapter.getView(i, null, null));
			rows.add(text(views.get(i)));
		}

		// Only the first 11 rows have fixed text. CPU, memory and frequency rows depend on the
		// machine and are checked loosely below.
		assertEquals("[Basic info], [Model] [" + Build.MODEL + "], [System version] [" + Build.VERSION.RELEASE
				+ "], [Storage], [SD card] [8GB], [Phone storage] [16GB], [Free space] [3GB], [Network], "
				+ "[MAC address] [a4:5e:60:c2:11:08], [IP address] [192.168.1.23], [CPU and memory]",
				String.join(", ", rows.subList(0, 11)));
		// 内核数：设备的 /sys/devices/system/cpu/present（如 0-1）
		String present = new BufferedReader(new FileReader("/sys/devices/system/cpu/present")).readLine().trim();
		// A range "0-3" gives 3 + 1 = 4 cores. A single "0" has no '-', so lastIndexOf gives -1,
		// the whole string is parsed, and the result is 1.
		int cores = Integer.parseInt(present.substring(present.lastIndexOf('-') + 1)) + 1;
		// Indexed by core count. Empty slots, and counts past 8, fall back to "Multi-core".
		String[] names = { "", "Single-core", "Dual-core", "Triple-core", "Quad-core", "", "Hexa-core", "", "Octa-core" };
		String core = cores < names.length && names[cores].length() > 0 ? names[cores] : "Multi-core";
		assertTrue(rows.get(15), rows.get(15).startsWith("[CPU frequency] [" + core + " "));
		// 内存：设备空闲 1/4；显示的百分比取整，Formatter 按 1000 进位，差一两点
		String memory = rows.get(12);
		// The memory row starts "[Used N%]" with one space. The CPU row below uses two spaces.
		int used = Integer.parseInt(memory.replaceAll("^\\[Used (\\d+)%\\].*", "$1"));
		int free = Integer.parseInt(memory.replaceAll(".*\\[Free (\\d+)%\\].*", "$1"));
		// The seek bar must show the same value as the used percentage.
		assertTrue(memory, Math.abs(free - 25) <= 2 && used + free >= 99 && memory.endsWith("seek=" + used));
		assertEquals("[Hardware]", rows.get(13));
		assertEquals("[Compass] [Supported]", rows.get(18));
		assertEquals("[Rear camera] [Supported]", rows.get(20));
		assertEquals("[Front camera] [Not supported]", rows.get(21));

		// CPU 一行每 2 秒按 /proc/stat 刷新一次，已用与空闲合为 100
		Thread.sleep(2500);
		// Runs the refresh that was posted to the main looper during the sleep.
		shadowOf(Looper.getMainLooper()).idle();
		// Re-reads the view captured earlier, so this passes only if the refresh updates that same
		// view.
		String cpu = text(views.get(11));
		used = Integer.parseInt(cpu.replaceAll("^\\[Used  (\\d+)%\\].*", "$1"));
		assertEquals("[Used  " + used + "%] [Free  " + (100 - used) + "%] seek=" + used, cpu);

		activity.findViewById(R.id.topbar_left_rlt).performClick();
		assertTrue(activity.isFinishing());
	}

	/** 一行显示的文字 [..] 和进度条 seek=.. */
	private static String text(View view) {
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "]";
		} else if (view instanceof SeekBar) {
			return "seek=" + ((SeekBar) view).getProgress();
		}
		// A ViewGroup is flattened into its children's text. Any other view yields an empty
		// string, which the parent then drops.
		List<String> parts = new ArrayList<String>();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String part = text(((ViewGroup) view).getChildAt(i));
			if (part.length() > 0) {
				parts.add(part);
			}
		}
		return String.join(" ", parts);
	}

	@Test
	public void closingTheHardwareScreenEndsItsCpuRefreshThread() {
		// A snapshot of existing threads, so only threads started by this activity are checked.
		final Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.buildActivity(HardwareInfoActivity.class).setup().pause().stop().destroy();
		// Passes once no new thread still has HardinfoAdapter on its stack after destroy.
		Device.waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(
				t -> !before.contains(t.getKey()) && Arrays.toString(t.getValue()).contains("HardinfoAdapter")));
	}
}
