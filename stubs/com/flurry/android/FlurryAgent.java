/* Stand-in for Flurry analytics (com.flurry.android.FlurryAgent), which no registry serves in this form
 * (the served 12.x is an AAR without onStartSession(Context, String)): sessions are accepted and nothing is sent. */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String key) {
	}

	public static void onEndSession(Context context) {
	}
}
