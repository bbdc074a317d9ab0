/*
 * Starts WindowManagerService for every broadcast it receives and stops it only when the action
 * equals closeWm; for openWm the start is simply repeated.
 */
package com.cy.garbagecleanup.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cy.common.St;
import com.cy.garbagecleanup.service.WindowManagerService;

public class PhoneStateReciver extends BroadcastReceiver {

	/**开启wm*/
	public static String openWm = "com.cy.garbage.openwm";
	/**关闭wm*/
	public static String closeWm = "com.cy.garbage.closewm";
	@Override
	public void onReceive(Context context, Intent intent) {
		// This start runs before the action is checked, so on a closeWm broadcast the service is
		// started and then stopped at once.
		context.startService(new Intent(context,WindowManagerService.class));
		if (intent.getAction().equals(closeWm)) {
			St.writeLog("close");
			context.stopService(new Intent(context,WindowManagerService.class));
		}
		if (intent.getAction().equals(openWm)) {
			St.writeLog("open");
			context.startService(new Intent(context,WindowManagerService.class));
		}
	}

}
