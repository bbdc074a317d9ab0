/*
 * Keeps an ongoing, high-priority notification with a custom toolbar of buttons, built only when
 * MainService.isShowNatification is true. The constructor must run initView before initEvent,
 * because every click registration writes into the contentView of the notification that initView
 * builds. The Wi-Fi, mobile data and, in one branch, GPS buttons send app-only broadcasts that
 * carry a per-instance token. The inner receiver checks that token, then toggles Wi-Fi or data
 * through PhoneSettings using the states cached in SystemStateCheck, or opens location settings.
 * The static change methods let outside code refresh icons on the live instance, and any posting
 * failure turns NOTIFICATION_SHOW_ENABLE off.
 */
package com.cy.garbagecleanup.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.security.SecureRandom;

import com.cy.cleanup.R;
import com.cy.common.PhoneSettings;
import com.cy.common.St;
import com.cy.garbagecleanup.MainActivity;
import com.cy.garbagecleanup.reciver.SystemStateCheck;
import com.cy.garbagecleanup.service.MainService;

public class NotificationBar {
	private static Context _context;
	private static NotificationBar current;
	private static NotificationManager nm;
	private static Notification notification;
	private static int notification_id = 19172439;
	private static PhoneSettings phoneSettings;
	public static String NOTIFICATION_SHOW_ENABLE = "notificationshowenable";
	/**
	 * This is a random 64-bit value in hex. Every toggle broadcast carries it, and the receiver
	 * drops any broadcast whose token does not match.
	 */
	private final String eventToken = Long.toHexString(new SecureRandom().nextLong());

	public NotificationBar(Context context) {
		this._context = context;
		if (MainService.isShowNatification(_context)) {
			current = this;
			initView();
			initEvent();
		}
	}

	public boolean isRun() {
		return current != null;
	}

	public static void switchChange() {
		
		// Before any instance has been constructed, no context exists to read the setting from, so
		// nothing happens.
		if (_context != null) {
			boolean isShow = MainService.isShowNatification(_context);
			if (current == null && isShow)
				_context.sendBroadcast(new Intent("com.cy.garbagecleanup.notification.start"));
			if (current != null && !isShow)
				current.stopNB();
		}
	}

	public void stopNB() {
		// Clearing current makes isRun false, so a later switchChange can start the bar again.
		nm.cancel(notification_id);
		unregisterReceiver();
		current = null;
	}

	public static void changeWifi(boolean status) {
		if (current != null)
			current.changeWifiView(status);
	}

	public static void changeGPS(boolean status) {
		if (current != null)
			current.changeGPSView(status);
	}

	public static void changeData(boolean status) {
		if (current != null)
			current.changeDataView(status);
	}

	private void initView() {
		phoneSettings = new PhoneSettings(_context);
		nm = (NotificationManager) _context.getSystemService("notification");
		RemoteViews view_custom = new RemoteViews(_context.getPackageName(), R.layout.notification_bar);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_context);
		// Being ongoing and not auto-cancelled keeps the bar in place when a button is tapped.
		mBuilder.setAutoCancel(false).setSmallIcon(R.drawable.ic_launcher).setContentTitle("1") // 设置标题
				.setContentText("1") // 设置文本
				.setOngoing(true).setPriority(Notification.PRIORITY_MAX).setContent(view_custom) // 设置特殊界面
				.setContentIntent(PendingIntent.getActivity(_context, 1, new Intent(), Notification.FLAG_ONGOING_EVENT));
		notification = mBuilder.build();
	}

	private void initEvent() {
		// One receiver is registered for each action suffix from 0 to 3 and dispatches on the
		// eventflag extra.
		for (int i = 0; i < 4; i++)
			_context.registerReceiver(broadcastReceiver, new IntentFilter("com.cy.garbagecleanup.notification.bar" + i));

		// The home and more buttons both target MainActivity and differ only in extras. Their
		// distinct request codes, 1 and 4, keep them as separate PendingIntents, so
		// FLAG_UPDATE_CURRENT cannot overwrite autostart 1 with 3.
		regClick(R.id.notification_home, new Intent(_context, MainActivity.class).putExtra("autostart", 1),
				1);
		regClickEvent(R.id.notification_wifi, 1);
		// When the check is false, the GPS button opens location settings directly; otherwise it
		// goes through broadcast case 2, which first collapses the status bar.
		if (!St.checks7562(_context)) {
			regClick(R.id.notification_gps, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2);
		} else {
			regClickEvent(R.id.notification_gps, 2);
		}
		regClickEvent(R.id.notification_data, 3);
		regClick(R.id.notification_light, new Intent("android.intent.action.VIEW", MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				3);
		Intent intent_setup = new Intent(_context, MainActivity.class);
		intent_setup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent_setup.putExtra("autostart", 3);
		regClick(R.id.notification_more, intent_setup, 4);
	}

	// 1: wifi, 2: gps, 3: mobile data
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!eventToken.equals(intent.getStringExtra("eventtoken")))
				return;
			switch (intent.getIntExtra("eventflag", 0)) {
			case 1:
				// The requested Wi-Fi state is the inverse of the cached one: isWifi true leads to
				// setWifi(false). The icon changes only when changeWifi is called later.
				phoneSettings.setWifi(!SystemStateCheck.isWifi);
				break;
			case 2:
				St.collapseStatusBar(_context);
				Intent gps = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// NEW_TASK is required to start an activity from a non-activity context.
				gps.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_context.startActivity(gps);
				break;
			case 3:
				phoneSettings.setMobileDataStatus(!SystemStateCheck.isData);
				break;
			default:
				break;
			}
		}
	};

	private void regClick(int btnid, Intent intent, int flag) {
		PendingIntent pi = PendingIntent.getActivity(_context, flag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView.setOnClickPendingIntent(btnid, pi);
	}

	private void regClickEvent(int btnid, int eventflag) {
		Intent openintent = new Intent("com.cy.garbagecleanup.notification.bar" + eventflag);
		openintent.putExtra("eventflag", eventflag);
		openintent.putExtra("eventtoken", eventToken);
		// Limiting the broadcast to this package keeps other apps from receiving the toggle
		// intents.
		openintent.setPackage(_context.getPackageName());
		// Every broadcast shares request code 7, but the action differs per eventflag (bar1, bar2,
		// bar3). Without that, the PendingIntents would merge and the last eventflag and token
		// would win.
		PendingIntent pi = PendingIntent.getBroadcast(_context, 7, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView.setOnClickPendingIntent(btnid, pi);
	}

	/**
	 * Each change method swaps the image in the shared contentView and then re-posts it. For
	 * example, changeWifiView(true) shows btn_wifi_on.
	 */
	public void changeWifiView(boolean status) {
		notification.contentView.setImageViewResource(R.id.notification_wifi_btn, status ? R.drawable.btn_wifi_on : R.drawable.btn_wifi);
		updataNOtifi();
	}

	public void changeGPSView(boolean status) {
		notification.contentView.setImageViewResource(R.id.notification_gps_btn, status ? R.drawable.btn_gps_on : R.drawable.btn_gps);
		updataNOtifi();
	}

	public void changeDataView(boolean status) {
		notification.contentView.setImageViewResource(R.id.notification_data_btn, status ? R.drawable.btn_dete_on : R.drawable.btn_dete);
		updataNOtifi();
	}

	public void changeLightView(boolean status) {
		notification.contentView.setImageViewResource(R.id.notification_light_btn, status ? R.drawable.btn_light_on : R.drawable.btn_light);
		updataNOtifi();
	}

	private void updataNOtifi() {
		try {
			nm.notify(notification_id, notification);
		} catch (Exception e) {
			St.shareSetBoolean(_context, NOTIFICATION_SHOW_ENABLE, false);
		}
	}

	public void show() {
		if (nm != null) {
			try {
				// The static change calls route through current, so when this instance is current
				// the notification is posted up to four times, with icons synced to
				// SystemStateCheck.
				nm.notify(notification_id, notification);
				changeGPS(SystemStateCheck.isGPS);
				changeWifi(SystemStateCheck.isWifi);
				changeData(SystemStateCheck.isData);
			} catch (Exception e) {
				St.shareSetBoolean(_context, NOTIFICATION_SHOW_ENABLE, false);
			}
		}
	}

	public void unregisterReceiver() {
		if (_context != null) {
			try {
				// Exceptions are swallowed, so unregistering twice, for example by calling stopNB
				// again, is harmless.
				_context.unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {
			}
		}
	}
}
