package com.cy.plugin.common;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.plugin.download.Downloader;

import java.io.File;

/**
 * 自动升级：向服务器查询本应用的最新版本，有新版本时提示下载，通知栏显示进度，下载完成后安装
 */
public class UpdateApp {

	/** 查询最新版本的地址，参数 apppackage、versioncode */
	private static String url = "https://plugin-admin.example/ProductManager/Service/openadvt.asmx/getnewversion";

	/**
	 * One fixed id, so each progress update replaces the same notification and cancel removes it.
	 */
	private static final int NOTIFY_ID = 0x7f0a01;

	private Context mContext;
	private int iconRes;
	/** 1 启动时检查（无新版本时不提示），2 设置中检查（无新版本时提示） */
	private int type;

	public UpdateApp(Context ctx, int iconRes, int type) {
		this.mContext = ctx;
		this.iconRes = iconRes;
		this.type = type;
	}

	public static void setUrl(String url) {
		UpdateApp.url = url;
	}

	public void checkUpdate() {
		if (!Utils.isNetworkConnected(mContext)) {
			tell(R.string.cy_plugin_nonetwork);
			return;
		}
		final String pkg = mContext.getPackageName();
		final int current = St.getVersionCode(mContext);
		WebClient.ajax(url + "?apppackage=" + pkg + "&versioncode=" + current, new ICallBack() {
			@Override
			public void result(Json json) {
				// Only a reply for this package with a higher versioncode counts as an update;
				// anything else is reported as up to date.
				if (pkg.equals(json.getString("apppackage")) && json.getInt("versioncode") > current) {
					showDialog(json);
				} else {
					tell(R.string.update_dialog_no);
				}
			}
		}, new ICallBack() {
			@Override
			public void result(Json json) {
				tell(R.string.cy_plugin_nonetwork);
			}
		});
	}

	/** 只有设置中的检查才提示 */
	private void tell(int resId) {
		// A startup check (type 1) stays silent about both no update and errors.
		if (type == 2) {
			Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
		}
	}

	private void showDialog(final Json json) {
		String tip = Utils.replaceSourceString(mContext.getString(R.string.cy_plugin_update_dialog_contenttip), 0,
				json.getString("versionname"));
		try {
			// A dialog needs a live Activity as mContext; otherwise show throws a
			// RuntimeException.
			new AlertDialog.Builder(mContext).setTitle(R.string.cy_plugin_update_message).setMessage(tip)
					.setPositiveButton(R.string.cy_plugin_update_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							download(json.getString("downurl"), json.getInt("versioncode"));
						}
					}).setNegativeButton(R.string.cy_plugin_update_dialog_cancle, null).show();
		} catch (RuntimeException e) {
			// 页面已关闭
			e.printStackTrace();
		}
	}

	/** 下载新版本，通知栏显示进度，完成后安装 */
	private void download(String downurl, int versioncode) {
		File dir = new File(Utils.getSingleSdcardPath(mContext), "cy_plugin");
		dir.mkdirs();
		final String localfile = new File(dir, mContext.getPackageName() + "_" + versioncode + ".apk").getPath();
		final NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(iconRes)
				.setContentTitle(mContext.getString(R.string.cy_plugin_update_noti_loading)).setOngoing(true)
				.setProgress(100, 0, false);
		nm.notify(NOTIFY_ID, builder.build());
		// Main looper, so progress messages arrive on the main thread whatever thread the
		// downloader uses.
		Handler handler = new Handler(Looper.getMainLooper()) {
			// Starts at -1 so the first 0% is shown; a repeated percent is not posted again.
			private int shown = -1;

			@Override
			public void handleMessage(Message msg) {
				int percent = msg.getData().getInt("percent");
				// A what of 3 never passes the next check, since it is not 1.
				if (msg.what == 3) {
					// 下载失败
					nm.cancel(NOTIFY_ID);
					tell(R.string.cy_plugin_nonetwork);
				}
				if (msg.what != 1 || percent == shown) {
					return;
				}
				if (percent >= 100) {
					if (!new File(localfile).exists()) {
						// 临时文件尚未改名，稍后再处理（最多等5秒）
						Message again = Message.obtain(msg);
						if (++again.arg1 < 50) {
							sendMessageDelayed(again, 100);
						}
						return;
					}
					nm.cancel(NOTIFY_ID);
					install(mContext, localfile);
				} else {
					builder.setProgress(100, percent, false).setContentText(percent + "%");
					nm.notify(NOTIFY_ID, builder.build());
				}
				// Set only after handling; the retry path returns earlier, so a re-sent 100 is not
				// filtered out as a repeat.
				shown = percent;
			}
		};
		final Downloader downloader = new Downloader(downurl, localfile, 1, mContext, handler);
		new Thread() {
			@Override
			public void run() {
				downloader.getDownloaderInfors();
				downloader.download();
			}
		}.start();
	}

	/** 打开安装界面 */
	public static void install(Context context, String localfile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(localfile)), "application/vnd.android.package-archive");
		// Needed because callers may pass a non-Activity context, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
