/*
 * Builds and posts one tappable notification with a custom layout, but only when
 * MainService.isNotoften reports the setting as on. All state is static: the manager, the built
 * notification, the context and the live instance in current, so each new instance replaces what
 * earlier ones built. The expected order is construct (which runs initView), then setMessage, then
 * show, because setMessage and show work on the notification that initView built. switchChange
 * reconciles the setting: it broadcasts a start action when the setting is on and nothing is live,
 * and cancels the live notification when the setting is off.
 */
package com.cy.garbagecleanup.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.MainActivity;
import com.cy.garbagecleanup.service.MainService;

public class NotiNotoFtenBar {
	private static NotificationManager nm;
	private static Notification notification;
	/**
	 * A fixed id makes each show replace the same notification and lets stopNB cancel it.
	 */
	private static int notification_id = 19172436;
	private static Context _context;
	private static NotiNotoFtenBar current;

	public NotiNotoFtenBar(Context context) {
		// The field is static, so every instance and the static methods share whichever context
		// was assigned last.
		this._context = context;
		if (MainService.isNotoften(_context)) {
			current = this;
			initView();
		}
	}

	public static void switchChange(Context context) {
		boolean isShow = MainService.isNotoften(context);
		if (current == null && isShow)
			context.sendBroadcast(new Intent("com.cy.garbagecleanup.notinotoften.start"));
		if (current != null && !isShow)
			current.stopNB();
	}

	public void stopNB() {
		nm.cancel(notification_id);
		current = null;
	}

	public boolean isRun() {
		return current != null;
	}

	private void initView() {
		nm = (NotificationManager) _context.getSystemService("notification");
		Intent i = new Intent(_context, MainActivity.class);
		i.putExtra("autostart", 2);
		// With FLAG_UPDATE_CURRENT, an existing PendingIntent for request code 41 and this intent
		// is reused, and its autostart extra is refreshed.
		PendingIntent intent = PendingIntent.getActivity(_context, 41, i, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews view_custom = new RemoteViews(_context.getPackageName(), R.layout.notification_lowspace);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_context);
		mBuilder.setContent(view_custom).setContentIntent(intent).setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher);
		notification = mBuilder.build();
		// Setting contentView directly lets setMessage edit the text views through
		// notification.contentView.
		notification.contentView = view_custom;
	}

	public static void setMessage(String data) {
		notification.contentView.setTextViewText(R.id.notification_appname, _context.getResources().getString(R.string.app_name));
		notification.contentView.setTextViewText(R.id.notification_msg, data);
	}

	public void show() {
		if (nm != null) {
			try {
				nm.notify(notification_id, notification);
			} catch (Exception e) {
				// If posting throws, the shared setting under notoftenShareKey is switched off, so
				// the failure is recorded rather than passed to the caller.
				St.shareSetBoolean(_context, MainService.notoftenShareKey, false);
			}
		}
	}
}
