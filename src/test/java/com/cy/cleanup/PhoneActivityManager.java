package com.cy.cleanup;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测试用：像手机一样的 ActivityManager——每个进程有自己的内存（getProcessMemoryInfo），
 * 杀掉后台进程后它不再运行、它的内存回到可用内存
 */
@Implements(ActivityManager.class)
public class PhoneActivityManager extends ShadowActivityManager {

	/**
	 * Private dirty KB per pid. It is static so process() can fill it before any shadow instance
	 * exists, and it keeps entries across tests until a pid is registered again.
	 */
	private static final Map<Integer, Integer> memoryKb = new HashMap<Integer, Integer>();

	/** 被杀掉的后台进程（包名，按先后） */
	public static final List<String> killed = new ArrayList<String>();

	/** 设备上运行的进程：包名、重要性、私有内存（KB） */
	public static ActivityManager.RunningAppProcessInfo process(int pid, String pkg, int importance, int kb) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] { pkg });
		info.importance = importance;
		memoryKb.put(pid, kb);
		// Registering a package again makes it run again, so a name killed earlier is not hidden
		// when a test reuses it.
		killed.remove(pkg);
		return info;
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			Integer kb = memoryKb.get(pids[i]);
			// A pid that was never registered reports 0 KB.
			infos[i].dalvikPrivateDirty = kb == null ? 0 : kb;
		}
		return infos;
	}

	@Implementation
	@Override
	protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
		List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (ActivityManager.RunningAppProcessInfo info : super.getRunningAppProcesses()) {
			if (!killed.contains(info.processName)) {
				running.add(info);
			}
		}
		return running;
	}

	@Implementation
	@Override
	protected void killBackgroundProcesses(String packageName) {
		super.killBackgroundProcesses(packageName);
		long freed = 0;
		// The sum must be taken before the package joins killed, because getRunningAppProcesses
		// hides killed names and would then find nothing to free.
		for (ActivityManager.RunningAppProcessInfo info : getRunningAppProcesses()) {
			if (info.processName.equals(packageName)) {
				// KB to bytes, because availMem is in bytes. For example, 20480 KB frees 20971520.
				freed += memoryKb.get(info.pid) * 1024L;
			}
		}
		killed.add(packageName);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		getMemoryInfo(memory);
		memory.availMem += freed;
		setMemoryInfo(memory);
	}
}
