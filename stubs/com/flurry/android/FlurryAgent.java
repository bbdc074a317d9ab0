/* Stand-in for Flurry analytics (com.flurry.android.FlurryAgent), which no registry serves in this form
 * (the served 12.x is an AAR without onStartSession(Context, String)): only counts open sessions. */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private static String apiKey;
	private static int openSessions;

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String key) {
		apiKey = key;
		openSessions++;
	}

	public static synchronized void onEndSession(Context context) {
		if (openSessions > 0) {
			openSessions--;
		}
	}

	public static synchronized String getApiKey() {
		return apiKey;
	}

	public static synchronized int getOpenSessions() {
		return openSessions;
	}
}
