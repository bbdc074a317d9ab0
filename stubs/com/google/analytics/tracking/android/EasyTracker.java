/* Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry serves:
 * keeps the sent hits in memory; nothing goes to the network. */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {

	private static EasyTracker instance;

	/** 发送过的事件 */
	private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	public synchronized void send(Map<String, String> params) {
		sent.add(params == null ? new HashMap<String, String>() : new HashMap<String, String>(params));
	}

	public synchronized List<Map<String, String>> getSentHits() {
		return new ArrayList<Map<String, String>>(sent);
	}
}
