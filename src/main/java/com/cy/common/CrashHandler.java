package com.cy.common;

import android.content.Context;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

/**
 * 未捕获异常写入错误日志（cy_errorlog），联网时上传
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();

	/** 错误日志上传地址 */
	private static String url = "http://plugin-admin.example/ProductManager/Service/openadvt.asmx/posterrorlog";

	/**
	 * Handler in place before init; every crash is passed on to it afterwards.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private boolean installed;

	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public static void setUrl(String url) {
		CrashHandler.url = url;
	}

	/** 设为默认的未捕获异常处理器（只接一次，之前的处理器留作后手） */
	public void init(Context context) {
		// Replaced on every call, even after the handler is installed.
		mContext = context;
		// Installing twice would make this object its own previous handler, so uncaughtException
		// would call itself endlessly.
		if (!installed) {
			installed = true;
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Saving failures are only logged, so the previous handler is still reached.
		try {
			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			DbErrorLog.init(mContext);
			// invalid '0' means the row is not yet uploaded.
			DbErrorLog.execSQL("insert into cy_errorlog (errortype,error_content,error_time,invalid) values (?,?,?,?)",
					new Object[] { ex.getClass().getName(), writer.toString(),
							St.getSimpleDateFormat().format(new Date()), "0" });
		} catch (Exception e) {
			St.writeLog(e.toString());
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 上传未上传的错误日志，服务器接收后标记为已上传
	 */
	public static class PostErrorLogThread extends Thread {
		private Context context;

		public PostErrorLogThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			Json[] logs = DbErrorLog.query("select * from cy_errorlog where invalid='0'");
			// Rows are posted one by one; a failed row stays '0' for the next run.
			for (Json log : logs) {
				HttpURLConnection conn = null;
				try {
					String body = "packagename=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
							+ "&versioncode=" + St.getVersionCode(context)
							+ "&errortype=" + URLEncoder.encode(log.getString("errortype"), "UTF-8")
							+ "&error_content=" + URLEncoder.encode(log.getString("error_content"), "UTF-8")
							+ "&error_time=" + URLEncoder.encode(log.getString("error_time"), "UTF-8");
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15 * 1000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// Only HTTP 200 marks the row uploaded; any other reply leaves it to be sent
					// again.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						DbErrorLog.execSQL("update cy_errorlog set invalid='1' where id=?",
								new Object[] { log.getString("id") });
					}
				} catch (Exception e) {
					St.writeLog(e.toString());
				} finally {
					if (conn != null) conn.disconnect();
				}
			}
		}
	}
}
