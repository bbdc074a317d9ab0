package com.cy.plugin.common;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的异步请求：工作线程中 GET，返回内容解析为 Json，在主线程回调
 */
public class WebClient {

	/**
	 * @param url
	 *            请求地址
	 * @param success
	 *            成功回调（可为 null）
	 * @param error
	 *            失败回调（可为 null），参数中 error 为原因，url 为请求地址
	 */
	public static void ajax(final String url, final ICallBack success, final ICallBack error) {
		// Main looper, so callbacks run on the main thread whichever thread calls ajax.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Json result = null;
				String reason;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15 * 1000);
					conn.setReadTimeout(15 * 1000);
					int code = conn.getResponseCode();
					// Any other code leaves result null, and the error callback gets e.g. "HTTP
					// 404".
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
						in.close();
						// The body must be a UTF-8 JSON object; anything else goes to the error
						// callback with the parse exception.
						result = new Json(new JSONObject(out.toString("UTF-8")));
					}
					reason = "HTTP " + code;
				} catch (Exception e) {
					reason = e.toString();
				} finally {
					if (conn != null) conn.disconnect();
				}
				final Json json = result;
				final Json fail = new Json();
				fail.setString("error", reason);
				fail.setString("url", url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// At most one callback runs; a null one is skipped.
						if (json != null) {
							if (success != null) {
								success.result(json);
							}
						} else if (error != null) {
							error.result(fail);
						}
					}
				});
			}
		}.start();
	}
}
