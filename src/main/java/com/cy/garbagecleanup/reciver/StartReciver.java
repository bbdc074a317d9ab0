/*
 * Maps the received action to a "notitype" extra: 1 for low space, 2 for junk, 3 for not-often and
 * 4 for any other action. It starts MainService with that extra, starts MainService again without
 * extras, then starts WindowManagerService.
 */
package com.cy.garbagecleanup.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cy.garbagecleanup.service.MainService;
import com.cy.garbagecleanup.service.WindowManagerService;

public class StartReciver extends BroadcastReceiver {

	public static String mainService = "com.cy.garbagecleanup.main";
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent ServiceIntent=new Intent(context, MainService.class);
		if (intent.getAction().equals(
				"com.cy.garbagecleanup.notilowspace.start")) {
			ServiceIntent.putExtra("notitype", 1);
		} else if (intent.getAction().equals(
				"com.cy.garbagecleanup.notijunk.start")) {
			ServiceIntent.putExtra("notitype", 2);
		} else if (intent.getAction().equals(
				"com.cy.garbagecleanup.notinotoften.start")) {
			ServiceIntent.putExtra("notitype", 3);
		} else {
			ServiceIntent.putExtra("notitype", 4);
		}
		context.startService(ServiceIntent);
		// This second start delivers a further onStartCommand call to MainService that carries no
		// "notitype" extra.
		context.startService(new Intent(context,MainService.class));
		context.startService(new Intent(context,WindowManagerService.class));
	}
}
