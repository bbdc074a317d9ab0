/*
 * Runs a background service that checks every minute for low storage, memory junk and rarely used
 * apps, posts notifications about them and uploads crash logs. The polling thread calls
 * StartLowSpace, GetJunk, GetNotoFten and postAppError in turn, then sleeps 60 seconds. Each
 * notification has its own preference switch and a shared-preference timestamp key, and it is
 * shown again only after that timestamp passes. onStartCommand reads an optional "notitype" extra
 * to run a single check or to show the persistent notification bar. The static _context and
 * isLockScreen fields are shared with callers outside the service.
 */
package com.cy.garbagecleanup.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cy.cleanup.R;
import com.cy.common.CrashHandler;
import com.cy.common.DbCleanUp;
import com.cy.common.Debug;
import com.cy.common.Json;
import com.cy.common.PhoneSettings;
import com.cy.common.ScreenObserver;
import com.cy.common.St;
import com.cy.common.StorageUtil;
import com.cy.garbagecleanup.control.LanguageControl;
import com.cy.garbagecleanup.control.NotoftenControl;
import com.cy.garbagecleanup.control.PhoneControl;
import com.cy.garbagecleanup.notification.NotiJunkBar;
import com.cy.garbagecleanup.notification.NotiLowSpaceBar;
import com.cy.garbagecleanup.notification.NotiNotoFtenBar;
import com.cy.garbagecleanup.notification.NotificationBar;
import com.cy.garbagecleanup.reciver.StartReciver;
import com.cy.garbagecleanup.reciver.SystemStateCheck;

import java.util.List;
import java.util.Random;

public class MainService extends Service implements PhoneSettings.IDataServiceException {
	private Thread thread;

	/**
	 * Volatile so the polling thread sees onDestroy's write and leaves its loop.
	 */
	private volatile boolean isDestroyed;

	/**
	 * True after screen-on and false after screen-off, as set by the ScreenObserver listener in
	 * onCreate.
	 */
	public static Boolean isLockScreen;

	private PhoneControl phoneControl;

	private Handler handler;

	public static String notiShareKey = "isshownotifaction";

	public static String floatShareKey = "isshowfloat";

	public static String lowspaceShareKey = "islowspace";

	public static String junkShareKey = "isjunk";

	public static String junktiptimeShareKey = "junktiptime";

	public static String notoftenShareKey = "isnotoften";

	public static String hcSizeShareKey = "hcSize";

	private NotiLowSpaceBar barLowSpace;

	private NotiJunkBar barJunk;

	private NotiNotoFtenBar barNoto;

	private static Context _context;

	private NotificationBar notifaication;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is used only through startService.
		return null;
	}

	private void initThread() {
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (!isDestroyed) {
					StartLowSpace();
					GetJunk();
					GetNotoFten();
					// 错误日志检测
					postAppError();
					St.sleep(1000 * 60);
				}
			}
		});
	}

	private ScreenObserver mScreenObserver;
	private SDCardListener cardListener;

	@Override
	public void onCreate() {
		super.onCreate();
		_context = this;
		isLockScreen = true;
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					NotoftenControl.AppOpenMonitor(_context);
				}
			};
		};

		// Message 0 runs NotoftenControl.AppOpenMonitor once, 15 seconds after creation; onDestroy
		// removes it if it is still pending.
		handler.sendEmptyMessageDelayed(0, 1000 * 15);
		initThread();
		thread.start();
		cardListener = new SDCardListener(St.getSDPath(), _context);
		cardListener.startWatching();
		SystemStateCheck.startStateCheck(_context);
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			@Override
			public void onScreenOn() {
				Debug.outPutLog("onScreenOn");
				isLockScreen = true;
			}

			@Override
			public void onScreenOff() {
				Debug.outPutLog("onScreenOff");
				isLockScreen = false;
			}
		});

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The thread is started here only when it is not alive, so repeated start commands do not
		// launch a second polling loop.
		if (thread == null) {
			initThread();
		}
		if (!thread.isAlive()) {
			thread.start();
		}
		if (cardListener == null) {
			cardListener = new SDCardListener(St.getSDPath(), this);
			cardListener.startWatching();
		}
		_context = this;

		int intentType = 0;
		// The types are 1 for low space, 2 for junk, 3 for rarely used apps, and 0 or 4 for the
		// persistent notification bar; a missing extra or a null intent counts as 0.
		if (intent != null && intent.hasExtra("notitype")) {
			intentType = intent.getIntExtra("notitype", 0);
		}
		if (intentType == 1) {
			StartLowSpace();
		}
		if (intentType == 2) {
			GetJunk();
		}
		if (intentType == 3) {
			GetNotoFten();
		}
		if (intentType == 0 || intentType == 4) {
			startProgram();
		}
		// START_STICKY asks the system to recreate the service after it is killed, with a null
		// intent, which takes the type-0 path.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// 停止轮询线程、SD卡监听和屏幕监听
		isDestroyed = true;
		thread.interrupt();
		handler.removeMessages(0);
		cardListener.stopWatching();
		mScreenObserver.stopScreenStateUpdate();
		// Sends the StartReciver.mainService broadcast as the service stops.
		sendBroadcast(new Intent(StartReciver.mainService));
		super.onDestroy();
	}

	/**
	 * 内存不足通知栏
	 */
	private void StartLowSpace() {
		if (isLowSpace(_context)) {
			// The timestamp is reset in both branches, so this check does not repeat until 24*60*3
			// = 4320 units have passed, whether or not a tip was shown.
			if (!St.shareIsToTime(_context, "lowspace_lasttip")) {
				if (barLowSpace == null)
					barLowSpace = new NotiLowSpaceBar(_context);
				long AvailableExternal = StorageUtil
						.getAvailableExternalMemorySize();
				long TotalExternal = StorageUtil.getTotalExternalMemorySize();
				boolean ShowFlag = false;
				// Large volumes use a fixed threshold and small ones use a 20% ratio: with a total
				// of 2000 and 300 available, 300 < 400 shows the tip.
				if (TotalExternal >= 4096) {
					if (AvailableExternal < 512) {
						ShowFlag = true;
					}
				} else {
					if (AvailableExternal < TotalExternal * 0.2) {
						ShowFlag = true;
					}
				}
				St.writeLog("Available:" + AvailableExternal + "－－－－Total:"
						+ TotalExternal);
				// A reading of zero available space never produces a tip.
				if (ShowFlag && AvailableExternal > 0) {
					String TipDesc = _context.getString(R.string.lowspace_desc);
					String msg = St.replaceSourceString(TipDesc, 0, AvailableExternal
							+ "");
					St.shareSetToTime(this, "lowspace_lasttip",
							24 * 60 * LOWSPACE_TIP);
					NotiLowSpaceBar.setMessage(msg);
					barLowSpace.show();
				} else {
					// 更新时间
					St.shareSetToTime(this, "lowspace_lasttip", 24 * 60
							* LOWSPACE_TIP);
				}
			}
		}
	}

	private static final int LOWSPACE_TIP = 3;

	private void GetJunk() {
		if (isJunk(_context)) {
			if (barJunk == null)
				barJunk = new NotiJunkBar(_context);
			if (!St.shareIsToTime(_context, "junk_lasttip")) {
				St.writeLog("GetJunk");
				// Reading memory info for every running process can be slow, so it runs on its own
				// thread rather than the polling loop.
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						phoneControl = PhoneControl.getInstance(_context);
						double headerSize = 0;
						List<ActivityManager.RunningAppProcessInfo> appProcessInfos = phoneControl
								.getRunningAppProcessInfos();
						for (int k = 0; k < appProcessInfos.size(); k++) {
							ActivityManager.RunningAppProcessInfo appProcessInfo = appProcessInfos
									.get(k);
							android.os.Debug.MemoryInfo[] minfo = phoneControl
									.getMemoryInfos(appProcessInfo.pid);
							// Adds only the first entry's dalvikPrivateDirty, which Android
							// reports in kB, for each process pid.
							headerSize += minfo[0].dalvikPrivateDirty;
						}
						// Converts kB to MB and scales by 1.5: 40960 kB gives 40 * 1.5 = 60.00.
						headerSize = headerSize / 1024 * 1.5;
						int hcsize = (new Random()).nextInt(100);
						// The random 0–99 value is stored under hcSizeShareKey, which GetHcSize
						// reads back.
						St.shareSetInt(_context, hcSizeShareKey, hcsize);
						headerSize += hcsize / 100;
						if (headerSize <= 0) {
							return;
						}
						String TipDesc = _context.getString(R.string.junk_desc);
						String msg = St.replaceSourceString(TipDesc, 0,
								String.format("%.2f", headerSize));
						// The next junk tip is delayed by 24*60 times the configured tip interval,
						// which is 3 by default.
						St.shareSetToTime(_context, "junk_lasttip",
								24 * 60 * GetJunkTipTime(_context));
						NotiJunkBar.setMessage(msg);
						barJunk.show();
					}
				});
				thread.start();
			}
		}
	}

	private void GetNotoFten() {
		// 阿拉伯语言不提示
		if(LanguageControl.getCurrentLanguageCode(_context).equals("ar")){
			return;
		}
		if (isNotoften(_context)) {
			if (barNoto == null)
				barNoto = new NotiNotoFtenBar(_context);
			if (!St.shareIsToTime(_context, "notoften_lasttip")) {
				// 更新数据库操作时间
				NotoftenControl.UpdateCleanUp(_context);
				String pkgName = _context.getPackageName();
				// 取7天前的数据
				Json[] list = DbCleanUp.getAppbefore7day(pkgName);
				if (list != null && list.length > 0) {
					double total = 0;
					for (Json json : list) {
						total += json.getDouble("appsize");
					}
					String TipDesc = _context.getString(R.string.notoften_desc);
					// Placeholder 0 gets the first app's name, 1 the number of apps, and 2 the
					// total size in MB, or an empty string when the sizes sum to zero.
					String msg = St.replaceSourceString(TipDesc, 0,
							list[0].getString("appname"));
					String SavaSize = String.format("%.2f", total) + " MB";
					msg = St.replaceSourceString(msg, 1, list.length + "");
					msg = St.replaceSourceString(msg, 2, total > 0 ? SavaSize
							: "");
					St.shareSetToTime(_context, "notoften_lasttip", 24 * 60 * 7);
					NotiNotoFtenBar.setMessage(msg);
					barNoto.show();
				}
			}
		}
	}

	private void startProgram() {

		// Runs only above API 10 (GINGERBREAD_MR1); a new bar is created whenever none is running,
		// but it is shown only if its preference is on.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (notifaication == null || !notifaication.isRun()) {
				notifaication = new NotificationBar(_context);
				if (isShowNatification(_context)) {
					notifaication.show();
				}
			}
		}

	}

	private CrashHandler.PostErrorLogThread postThread;

	private void postAppError() {
		if (!St.getDebugMode(this)) {
			if (St.IsConnect(this)) {
				// 上一次的上传未结束时不再开启
				if (postThread == null || !postThread.isAlive()) {
					postThread = new CrashHandler.PostErrorLogThread(this);
					postThread.start();
				}
			}
		}
	}

	public static boolean isShowNatification(Context context) {
		return St.shareGetBoolean(context, notiShareKey);
	}

	public static boolean isShowFloat(Context context) {
		return St.shareGetBoolean(context, floatShareKey);

	}

	public static boolean isLowSpace(Context context) {
		return St.shareGetBoolean(context, lowspaceShareKey);
	}

	public static boolean isJunk(Context context) {
		// A null context falls back to the service's static _context.
		return St.shareGetBoolean(context == null ? _context : context,
				junkShareKey);
	}

	public static int GetJunkTipTime(Context context) {
		int result = St.shareGetInt(context, junktiptimeShareKey);
		// A stored 0 is treated as unset and becomes a default interval of 3.
		if (result == 0) {
			result = 3;
		}
		return result;
	}

	public static boolean isNotoften(Context context) {
		return St.shareGetBoolean(context == null ? _context : context,
				notoftenShareKey);
	}

	public static int GetHcSize(Context context) {
		int result = St.shareGetInt(context, hcSizeShareKey);
		// A stored 0 is treated as unset and becomes 1.
		if (result == 0) {
			result = 1;
		}
		return result;
	}

	@Override
	public void showDataServiceExceptionDialog() {
		// Puts the authorize_exception_data string into placeholder 0 of the exception message and
		// shows it as a hint window using the application context.
		String msg = St.replaceSourceString(getApplicationContext().getString(
				R.string.authorize_exception_message), 0, getApplicationContext().getString(
				R.string.authorize_exception_data));
		St.showHintWindow(getApplicationContext(), msg);
	}
}
