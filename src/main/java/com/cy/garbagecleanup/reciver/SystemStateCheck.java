/*
 * Polls Wi-Fi, GPS and mobile data once a second on a background thread and passes each change to
 * the notification bar through a Handler. A non-null handler marks setup as done, so only the
 * first startStateCheck call has any effect. Polling happens only while MainService.isLockScreen
 * is true, and the public flags hold the last state seen.
 */
package com.cy.garbagecleanup.reciver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cy.common.PhoneSettings;
import com.cy.common.St;
import com.cy.garbagecleanup.desktop.WmActivity;
import com.cy.garbagecleanup.notification.NotificationBar;
import com.cy.garbagecleanup.service.MainService;

public class SystemStateCheck {

	private static PhoneSettings phoneSettings;
	public static boolean isWifi;
	public static boolean isData;
	public static boolean isGPS;
	private static Handler handler;

	/**
	 * 开启系统状态检测
	 * 
	 * @param context
	 */
	public static void startStateCheck(Context context) {
		if (handler == null) {
			initManager(context);
			// The Handler binds to the calling thread's Looper, so startStateCheck must be called
			// from a thread that has one, such as the main thread, and the notification updates
			// then run there.
			initHandler();
			initThread();
		}
	}

	private static void initManager(Context context) {
		phoneSettings = new PhoneSettings(context);
	}

	private static void initHandler() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// The what codes are 0 for Wi-Fi, 1 for GPS and 2 for mobile data, as sent by the
				// three check methods.
				switch (msg.what) {
				case 0:
					NotificationBar.changeWifi(isWifi);
					break;
				case 1:
					NotificationBar.changeGPS(isGPS);
					break;
				case 2:
					NotificationBar.changeData(isData);
					new WmActivity().setDATAState(isData);
					break;
				}
				return false;
			}
		});
	}

	private static void initThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Loops for the life of the process; nothing in this class stops the thread.
				while (true) {
					if (MainService.isLockScreen) {
						checkWifi(false);
						checkGPS(false);
						checkData(false);
					}
					St.sleep(1000);
				}
			}
		}).start();
	}

	private static void checkWifi(boolean isFirst) {
		boolean currentState = phoneSettings.getWifi();
		// A message is sent only when the state changes, or always when isFirst is true. Example:
		// isWifi is false and Wi-Fi is turned on, so currentState is true, isWifi becomes true and
		// message 0 is sent; the next poll sees no change and sends nothing.
		if (currentState != isWifi || isFirst) {
			isWifi = currentState;
			handler.sendEmptyMessage(0);
		}
	}

	private static void checkGPS(boolean isFirst) {
		boolean currentState = phoneSettings.getGps();
		if (currentState != isGPS || isFirst) {
			isGPS = currentState;
			handler.sendEmptyMessage(1);
		}
	}

	private static void checkData(boolean isFirst) {
		boolean currentState = phoneSettings.getMobileDataStatus();
		if (currentState != isData || isFirst) {
			isData = currentState;
			handler.sendEmptyMessage(2);
		}
	}

}
